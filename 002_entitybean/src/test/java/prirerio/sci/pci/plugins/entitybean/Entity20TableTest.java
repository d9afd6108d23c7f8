/*
 * Creates five tables in an in-memory H2 database once, runs the persistence task over four of
 * them with the cmp20 plugin, and checks what that plugin's tables generate: constructor parameter
 * lists, finder names and queries, result type mapping, the read-only flag and inherited fields.
 * All tests read one shared model held in a static field, with EMPLOYEE extending PERSON and
 * MANAGER extending EMPLOYEE. The tests that flip PERSON's local or remote flag set both back to
 * false at their end.
 */
package prirerio.sci.pci.plugins.entitybean;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.Project;
import org.junit.BeforeClass;
import org.junit.Test;

import prirerio.sci.pci.Plugin;
import prirerio.sci.pci.PersistenceTask;
import prirerio.sci.pci.TableElement;
import prirerio.sci.pci.util.QueryTableSQL;

/** The generation rules of this module's Entity20Table, on a model read by the real task from H2. */
public class Entity20TableTest
{
  /**
   * Set once in runTask and read by every test through table().
   */
  private static Plugin cmp20;

  @BeforeClass
  public static void runTask() throws Exception
  {
    // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after the try block's connection
    // closes, so the task's own connection still finds the tables.
    String url = "jdbc:h2:mem:entity20table002;DB_CLOSE_DELAY=-1";
    try (Connection c = DriverManager.getConnection(url, "sa", "")) {
      // EMPLOYEE and MANAGER take their key from the parent table through a foreign key, and TEAM
      // holds only two foreign keys as its composite key.
      c.createStatement().execute("CREATE TABLE PERSON (ID INTEGER PRIMARY KEY, NAME VARCHAR(40) NOT NULL, CITY VARCHAR(40));"
        + "CREATE TABLE EMPLOYEE (ID INTEGER PRIMARY KEY REFERENCES PERSON(ID), SALARY DECIMAL(10,2) NOT NULL);"
        + "CREATE TABLE MANAGER (ID INTEGER PRIMARY KEY REFERENCES EMPLOYEE(ID), SALARY DECIMAL(10,2), BONUS DOUBLE);"
        + "CREATE TABLE TEAM (MANAGER_ID INTEGER REFERENCES MANAGER(ID), PERSON_ID INTEGER REFERENCES PERSON(ID), "
        + "PRIMARY KEY (MANAGER_ID, PERSON_ID));"
        + "CREATE TABLE GUEST (ID INTEGER PRIMARY KEY, NAM VARCHAR(40), PERSON_ID INTEGER REFERENCES PERSON(ID))");
    }
    PersistenceTask task = new PersistenceTask();
    Project project = new Project();
    project.init();
    task.setProject(project);
    task.setDatabaseurl(url);
    task.setDriver("org.h2.Driver");
    task.setUsername("sa");
    task.setPassword("");
    task.setSchema("PUBLIC");
    task.setGui(false);
    task.setPrefsdir(Files.createTempDirectory("prefs").toFile());
    for (String name : new String[] { "PERSON", "EMPLOYEE", "MANAGER", "TEAM" }) {
      TableElement element = new TableElement();
      element.setName(name);
      task.addConfiguredTable(element);
    }
    task.addConfiguredCmp20(new Entity20Plugin());
    task.execute();
    cmp20 = QueryTableSQL._persistence.getPlugin("cmp20");
    // The inheritance chain is set on the model after the task has read it; the constructor and
    // common-field tests rely on it.
    table("EMPLOYEE").setExtentTableName("PERSON");
    table("MANAGER").setExtentTableName("EMPLOYEE");
  }

  private static Entity20Table table(String name)
  {
    return (Entity20Table)cmp20.getTable(name);
  }

  @Test
  public void thisModulesCopyIsTested()
  {
    // the class is loaded from this module's own build, not from 001's copy
    assertTrue(Entity20Table.class.getProtectionDomain().getCodeSource().getLocation().getPath().contains("002_entitybean"));
  }

  @Test
  public void constructorVo()
  {
    // The non-null key maps to primitive int, while nullable BONUS further down maps to the
    // wrapper Double.
    assertEquals("int id, java.lang.String name, java.lang.String city", table("PERSON").getConstructorVO());
    // EMPLOYEE gives PERSON's three parameters plus its own salary, and its ID does not repeat the
    // inherited id.
    assertEquals("int id, java.lang.String name, java.lang.String city, java.math.BigDecimal salary",
      table("EMPLOYEE").getConstructorVO());
    // MANAGER redeclares salary: the inherited parameter is dropped before its own list is added
    assertEquals("int id, java.lang.String name, java.lang.String city, java.math.BigDecimal salary, java.lang.Double bonus",
      table("MANAGER").getConstructorVO());
    // GUEST's own id replaces the first parameter; its nam takes nothing off name
    table("GUEST").setExtentTableName("PERSON");
    // Trace: PERSON's list without id, then GUEST's id and nam; the PERSON_ID reference column
    // does not appear.
    assertEquals("java.lang.String name, java.lang.String city, int id, java.lang.String nam", table("GUEST").getConstructorVO());
    // A table with no parent passes nothing to a super constructor.
    assertEquals("", table("PERSON").getSuperConstructorVO());
    assertEquals("id, name, city, salary", table("MANAGER").getSuperConstructorVO());
  }

  @Test
  public void finder()
  {
    Entity20Table person = table("PERSON");
    // Copying the columns lets the test drop the first one, ID, leaving NAME and CITY without
    // changing the table's own collection.
    List tuple = new ArrayList(person.getColumns());
    tuple.remove(0);
    // Capitalised property names are joined in tuple order: name and city give findByNameCity.
    assertEquals("findByNameCity", person.getFinderNameFor(tuple));
    // Parameters are numbered from 1 in tuple order, and the query ends with a trailing space.
    assertEquals("SELECT DISTINCT OBJECT(o) FROM Person o WHERE o.name = ?1 AND o.city = ?2 ", person.getFinderQueryFor(tuple));
    assertEquals("java.lang.String name, java.lang.String city", person.getFinderSignatureFor(tuple));
  }

  @Test
  public void resultTypeMapping()
  {
    Entity20Table person = table("PERSON");
    person.setLocal(true);
    // Local only gives Local, both give none, remote only gives Remote, neither gives undefined.
    assertEquals("Local", person.getResultTypeMapping());
    person.getRemote().setValue(true);
    assertEquals("none", person.getResultTypeMapping());
    person.setLocal(false);
    assertEquals("Remote", person.getResultTypeMapping());
    person.getRemote().setValue(false);
    assertEquals("undefined", person.getResultTypeMapping());
  }

  @Test
  public void readOnly()
  {
    Entity20Table person = table("PERSON");
    // PERSON without a local interface counts as read-only, and turning local on makes it
    // writable.
    assertTrue(person.isReadOnly());
    assertFalse(table("TEAM").isReadOnly()); // only links
    person.setLocal(true);
    assertFalse(person.isReadOnly());
    person.setLocal(false);
  }

  @Test
  public void commonFields()
  {
    Entity20Table manager = table("MANAGER");
    // Two of MANAGER's fields also appear in its parent chain; salary is one of them, while bonus,
    // declared only on MANAGER, is not.
    assertEquals(2, manager.getCommonFields().size());
    assertTrue(manager.isFieldInHeritageList("salary"));
    assertFalse(manager.isFieldInHeritageList("bonus"));
    assertTrue(table("PERSON").getCommonFields().isEmpty());
  }
}
