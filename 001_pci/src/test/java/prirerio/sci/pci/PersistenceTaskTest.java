/*
 * Runs the persistence task on H2 memory databases holding the example schema and checks the model
 * it builds: which tables are extra, the relationship roles between tables, the class names a
 * cmp20 plugin gives the tables, and requests read back from the request table on a second run.
 * Further cases switch the persistence kind to hibernate and give bad connection settings,
 * expecting the build to stop with a message naming the fault.
 */
package prirerio.sci.pci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.DriverManager;
import java.util.Iterator;

import org.apache.tools.ant.BuildException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prirerio.sci.pci.ejbql.EjbQlRequest;
import prirerio.sci.pci.plugins.entitybean.Entity20Plugin;

public class PersistenceTaskTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Fails the test rather than returning null when origin has no role to that table.
   */
  private static RelationshipRole role(DbTable origin, String target)
  {
    for (Iterator i = origin.getRelationshipRoles().iterator(); i.hasNext();) {
      RelationshipRole role = (RelationshipRole)i.next();
      if (role.getTarget().getName().equals(target)) {
        return role;
      }
    }
    throw new AssertionError(origin.getName() + " has no role to " + target);
  }

  @Test
  public void readsTheSchemaAndLoadsTheStoredRequests() throws Exception
  {
    // LOG is not among the named example tables, so the task has to mark it extra and not
    // generated.
    String url = ExampleModel.createDb("task", "CREATE TABLE LOG (ID INTEGER PRIMARY KEY)");
    PersistenceTask task = ExampleModel.task(url, tmp.getRoot());
    task.addConfiguredCmp20(new Entity20Plugin());
    Persistence model = ExampleModel.run(task);

    // The request table is added by the task itself; it is found here by a lower-case name, while
    // the insert below names it EJBQLREQUEST.
    DbTable requests = model.getTable("ejbqlrequest");
    assertNotNull(requests);
    assertTrue(requests.isExtraTable());
    assertTrue(model.getTable("LOG").isExtraTable());
    assertFalse(model.getTable("LOG").getTableElement().isGenerate());
    assertFalse(model.getTable("CLIENT").isExtraTable());

    // CLIENT to PURCHASE is one-to-many: CLIENT_ID sits in PURCHASE, so the reverse role targets
    // CLIENT's primary key and is single.
    RelationshipRole purchases = role(model.getTable("CLIENT"), "PURCHASE");
    assertTrue(purchases.isTargetMany());
    assertFalse(purchases.isTargetPrimaryKey());
    RelationshipRole client = purchases.getTargetRole();
    assertFalse(client.isTargetMany());
    assertTrue(client.isTargetPrimaryKey());
    assertEquals("CLIENT_ID", client.getColumnMaps()[0].getForeignKey());
    assertEquals("ID", client.getColumnMaps()[0].getPrimaryKey());
    assertFalse(client.isFkPk());
    // EMPLOYEE.ID is both its key and a foreign key to PERSON, which gives an fk-pk role whose
    // reverse is single as well.
    RelationshipRole person = role(model.getTable("EMPLOYEE"), "PERSON");
    assertTrue(person.isFkPk());
    assertFalse(person.getTargetRole().isTargetMany());

    Plugin cmp20 = model.getPlugin("cmp20");
    String names = "";
    for (int i = 0; i < ExampleModel.TABLES.length; i++) {
      names += ((prirerio.sci.pci.javax.JavaTable)cmp20.getTable(ExampleModel.TABLES[i])).getBaseClassName() + " ";
    }
    // Each name is followed by a space, in TABLES order, so the expected string ends with one.
    assertEquals("Client Purchase Person Employee ", names);

    // DB_CLOSE_DELAY=-1 keeps the memory database alive, so a fresh task on the same URL loads
    // this row, and only CLIENT gets the request.
    DriverManager.getConnection(url, "sa", "").createStatement().execute("INSERT INTO EJBQLREQUEST VALUES "
      + "('Client', 'findByCity', 'CLIENT', 'java.lang.String city', 'SELECT OBJECT(c) FROM Client c', 'by city', 0)");
    model = ExampleModel.run(ExampleModel.task(url, tmp.getRoot()));
    assertEquals(1, model.getTable("CLIENT").getEjbQlRequests().size());
    assertEquals("findByCity", ((EjbQlRequest)model.getTable("CLIENT").getEjbQlRequests().iterator().next()).getFunctionName());
    assertEquals(0, model.getTable("PURCHASE").getEjbQlRequests().size());
  }

  @Test
  public void hibernateKeepsTheRequestsInHbqlrequest() throws Exception
  {
    PersistenceTask task = ExampleModel.task(ExampleModel.createDb("hibernate", ""), tmp.getRoot());
    task.setPersistence("hibernate");
    Persistence model = ExampleModel.run(task);
    // With hibernate the task keeps its requests in HBQLREQUEST and adds no EJBQLREQUEST table.
    assertNotNull(model.getTable("HBQLREQUEST"));
    assertEquals(null, model.getTable("EJBQLREQUEST"));
  }

  @Test
  public void aWrongSettingEndsTheBuildWithItsMessage() throws Exception
  {
    String url = ExampleModel.createDb("errors", "");
    PersistenceTask task = ExampleModel.task(url, tmp.getRoot());
    task.setPassword("wrong");
    // Only a part of the message is checked; for the missing driver it is the class name.
    assertBuildFails(task, "Wrong user name or password");
    task = ExampleModel.task(url, tmp.getRoot());
    task.setDriver("org.nowhere.Driver");
    assertBuildFails(task, "org.nowhere.Driver");
  }

  private static void assertBuildFails(PersistenceTask task, String message)
  {
    try {
      task.execute();
      fail("the build went on");
    }
    catch (BuildException e) {
      // The actual message is the assertion's text, so a failure shows what the build said.
      assertTrue(e.getMessage(), e.getMessage().indexOf(message) != -1);
    }
  }
}
