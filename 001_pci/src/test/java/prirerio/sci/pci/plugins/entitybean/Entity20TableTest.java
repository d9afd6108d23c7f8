/*
 * Checks the strings and rules that Entity20Table derives for generation on a model built once for
 * the whole class. runTask creates the example database plus MANAGER, MEMBERSHIP and GUEST, runs
 * the task, and sets up the inheritance chain MANAGER to EMPLOYEE to PERSON that the constructor
 * and common-field tests rely on. All tests share the static plugin. The tests that toggle the
 * local and remote flags set them back afterwards, so the other tests see CLIENT and PERSON with
 * both views off.
 */
package prirerio.sci.pci.plugins.entitybean;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import prirerio.sci.pci.ExampleModel;

import prirerio.sci.pci.Plugin;

/** The Entity20Table rules used by generation, on a model read by the real task from H2. */
public class Entity20TableTest
{
  /**
   * Shared by every test; JUnit does not fix the test order, so state changed here is seen by
   * later tests.
   */
  private static Plugin cmp20;

  @BeforeClass
  public static void runTask() throws Exception
  {
    // GUEST has its own ID, a NAM column and a reference to PERSON;
    // constructorVoAlongTheExtendsChain makes it extend PERSON.
    String url = ExampleModel.createDb("entity20table", Cmp20Model.EXTRA
      + ";CREATE TABLE GUEST (ID INTEGER PRIMARY KEY, NAM VARCHAR(40), PERSON_ID INTEGER REFERENCES PERSON(ID))");
    cmp20 = Cmp20Model.run(url, Files.createTempDirectory("prefs").toFile(), new Entity20Plugin());
    // EMPLOYEE is linked to PERSON and MANAGER to EMPLOYEE, building the three-level chain used by
    // the constructor and common-field tests.
    table("EMPLOYEE").setExtentTableName("PERSON");
    table("MANAGER").setExtentTableName("EMPLOYEE");
  }

  private static Entity20Table table(String name)
  {
    return (Entity20Table)cmp20.getTable(name);
  }

  /**
   * Returns the columns in the order of sqlNames, not table order, since finder names and ?n
   * numbering follow that order; a name not found leaves null, and a name given twice fills only
   * its first slot.
   */
  private static List columns(String table, String... sqlNames)
  {
    Object[] result = new Object[sqlNames.length];
    for (Object o : table(table).getColumns()) {
      Entity20Column column = (Entity20Column)o;
      int i = Arrays.asList(sqlNames).indexOf(column.getSqlName());
      if (i >= 0) {
        result[i] = column;
      }
    }
    return Arrays.asList(result);
  }

  @Test
  public void constructorVoAlongTheExtendsChain()
  {
    assertEquals("int id, java.lang.String name", table("PERSON").getConstructorVO());
    // EMPLOYEE's own salary is appended after the id and name inherited from PERSON.
    assertEquals("int id, java.lang.String name, java.math.BigDecimal salary", table("EMPLOYEE").getConstructorVO());
    // MANAGER redeclares salary: the ancestor's parameter is dropped, its own one is appended
    assertEquals("int id, java.lang.String name, java.math.BigDecimal salary, java.lang.Double bonus",
      table("MANAGER").getConstructorVO());
    // foreign keys come through the relations
    assertEquals("int id, java.lang.String label, java.math.BigDecimal amount", table("PURCHASE").getConstructorVO());
    // GUEST's own id replaces the first parameter; its nam takes nothing off name
    table("GUEST").setExtentTableName("PERSON");
    assertEquals("java.lang.String name, int id, java.lang.String nam", table("GUEST").getConstructorVO());
  }

  @Test
  public void superConstructorVo()
  {
    // A root table has no super call; each subclass passes every parameter of its parent's
    // constructor, so MANAGER passes id, name and salary.
    assertEquals("", table("PERSON").getSuperConstructorVO());
    assertEquals("id, name", table("EMPLOYEE").getSuperConstructorVO());
    assertEquals("id, name, salary", table("MANAGER").getSuperConstructorVO());
    // Ancestors are listed nearest first: EMPLOYEE, then PERSON.
    assertEquals(Arrays.asList(table("EMPLOYEE"), table("PERSON")), table("MANAGER").getAllExtendTablesOfThisTable());
  }

  @Test
  public void finder()
  {
    Entity20Table client = table("CLIENT");
    List tuple = columns("CLIENT", "NAME", "CITY");
    assertEquals("findByNameCity", client.getFinderNameFor(tuple));
    // Parameters are numbered in tuple order, ?1 for name and ?2 for city, and the query keeps a
    // trailing space.
    assertEquals("SELECT DISTINCT OBJECT(o) FROM Client o WHERE o.name = ?1 AND o.city = ?2 ", client.getFinderQueryFor(tuple));
    assertEquals("java.lang.String name, java.lang.String city", client.getFinderSignatureFor(tuple));
    List fk = columns("PURCHASE", "CLIENT_ID");
    // A foreign key column gets a finder too, with its own Java type int in the signature.
    assertEquals("findByClientId", table("PURCHASE").getFinderNameFor(fk));
    assertEquals("int clientId", table("PURCHASE").getFinderSignatureFor(fk));
  }

  @Test
  public void resultTypeMapping()
  {
    // The four cases: local only gives "Local", local and remote give "none", remote only gives
    // "Remote", neither gives "undefined".
    Entity20Table person = table("PERSON");
    person.setLocal(true);
    assertEquals("Local", person.getResultTypeMapping());
    person.getRemote().setValue(true);
    assertEquals("none", person.getResultTypeMapping());
    person.setLocal(false);
    assertEquals("Remote", person.getResultTypeMapping());
    person.getRemote().setValue(false);
    assertEquals("undefined", person.getResultTypeMapping());
    person.setLocal(true);
    assertEquals("local", person.getBeanViewType());
    // Leaves PERSON with both views off again, as the other tests in this shared model expect.
    person.setLocal(false);
  }

  @Test
  public void readOnly()
  {
    Entity20Table client = table("CLIENT");
    Entity20Table membership = table("MEMBERSHIP");
    // CLIENT counts as read-only while it has neither a local nor a remote view.
    assertTrue(client.isReadOnly());
    assertFalse(membership.isReadOnly()); // only links
    client.setLocal(true);
    try {
      assertFalse(client.isReadOnly());
      client.setLocal(false);
      client.getRemote().setValue(true);
      assertFalse(client.isReadOnly());
    }
    finally {
      // The finally block restores both flags even when an assertion fails, so CLIENT stays
      // read-only for the other tests.
      client.getRemote().setValue(false);
      client.setLocal(false);
    }
  }

  @Test
  public void commonFields()
  {
    Entity20Table manager = table("MANAGER");
    // MANAGER shares id and salary with its ancestors; bonus is its own, and CLIENT, which extends
    // nothing, shares none.
    assertEquals(2, manager.getCommonFields().size());
    assertTrue(manager.isFieldInHeritageList("id"));
    assertTrue(manager.isFieldInHeritageList("salary"));
    assertFalse(manager.isFieldInHeritageList("bonus"));
    assertTrue(table("CLIENT").getCommonFields().isEmpty());
  }
}
