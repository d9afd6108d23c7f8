/*
 * Runs the real task with a fresh cmp20 plugin and checks the table and column model it builds,
 * then the names, types and preference values derived from it. Each test calls run. The first call
 * creates the database, and later calls run the task again against that same database. run stores
 * the resulting plugin in cmp20, which is the field table() reads. settingsAreKeptInThePrefs runs
 * twice on one prefs directory to check that values stored after the first run are read back by
 * the second.
 */
package prirerio.sci.pci.plugins.entitybean;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import prirerio.sci.pci.ExampleModel;
import prirerio.sci.pci.Plugin;
import prirerio.sci.pci.util.QueryTableSQL;

/** The cmp20 plugin, its tables and columns: names, types, prefs. */
public class Entity20PluginTest
{
  /**
   * Static, so the database is created once and shared by every test and run in the class; only
   * the task is re-run.
   */
  private static String url;
  private Plugin cmp20;

  private Plugin run(File prefs, Entity20Plugin plugin) throws Exception
  {
    if (url == null) {
      // SAMPLE gives one column per SQL type checked below: NOT NULL columns come back as
      // primitives (long, double, float) and nullable ones as wrappers (Boolean, Short).
      url = ExampleModel.createDb("entity20plugin", Cmp20Model.EXTRA + ";CREATE TABLE SAMPLE (A_BIG BIGINT NOT NULL, B BOOLEAN, "
        + "C_DAY DATE, D TIMESTAMP, E DOUBLE NOT NULL, F SMALLINT, G CHAR(2), H REAL NOT NULL, I BLOB)");
    }
    // Assigning the field lets table() and the casts in the tests see the plugin of the latest
    // run.
    return cmp20 = Cmp20Model.run(url, prefs, plugin);
  }

  private Entity20Table table(String name)
  {
    return (Entity20Table)cmp20.getTable(name);
  }

  /**
   * Joins either the Java types or the variable names through ArrayList.toString, e.g. "[id,
   * clientId, label, amount]" for PURCHASE.
   */
  private static String strings(Entity20Table table, boolean types)
  {
    List result = new ArrayList();
    for (Object o : table.getColumns()) {
      Entity20Column c = (Entity20Column)o;
      result.add(types ? c.getJavaType() : c.getVariableName());
    }
    return result.toString();
  }

  @Test
  public void columnTypesAndNames() throws Exception
  {
    run(Files.createTempDirectory("prefs").toFile(), new Entity20Plugin());
    assertEquals("[long, java.lang.Boolean, java.sql.Date, java.sql.Timestamp, double, java.lang.Short, java.lang.String, "
      + "float, byte[]]", strings(table("SAMPLE"), true));
    assertEquals("[int, int, java.lang.String, java.math.BigDecimal]", strings(table("PURCHASE"), true));
    assertEquals("[id, clientId, label, amount]", strings(table("PURCHASE"), false));
    Entity20Column aBig = (Entity20Column)table("SAMPLE").getColumns().iterator().next();
    // The underscore of A_BIG is dropped and both parts capitalised, giving "ABig", while
    // getSqlName keeps the name as declared.
    assertEquals("ABig", aBig.getCapitalisedVariableName());
    assertEquals("A_BIG", aBig.getSqlName());
    assertEquals("[salary]", table("EMPLOYEE").getMandatoryBasicColumns().toString());
    assertEquals("[]", table("PURCHASE").getMandatoryBasicColumns().toString());
  }

  @Test
  public void namesOfTheBeanAndItsInterfaces() throws Exception
  {
    run(Files.createTempDirectory("prefs").toFile(), new Entity20Plugin());
    Entity20Table client = table("CLIENT");
    assertEquals("Client", client.getBeanName());
    assertEquals("com.acme.ClientLocal", client.getLocalClassName());
    assertEquals("com.acme.ClientLocalHome", client.getLocalHomeClassName());
    assertEquals("com/acme/ClientLocalHome", client.getLocalJNDIName());
    assertEquals("java.lang.Integer", client.getPkClassName());
    // Switching on PK generation turns the single Integer key into a generated class named from
    // the package and bean, com.acme.ClientPK.
    client.setGeneratePkClass(true);
    assertEquals("com.acme.ClientPK", client.getPkClassName());
    // MEMBERSHIP's key spans CLIENT_ID and PERSON_ID, so it has no simple key class and gets a
    // generated one even without the flag.
    assertNull(table("MEMBERSHIP").getSimplePkClassName());
    assertEquals("com.acme.MembershipPK", table("MEMBERSHIP").getPkClassName());
    Entity20Table purchase = table("PURCHASE");
    // PURCHASE's CLIENT_ID reference becomes a parameter typed with CLIENT's local interface.
    assertEquals("com.acme.ClientLocal client", purchase.getRelationSignature(purchase.getRelationshipRolesOnce()));
    Entity20Table employee = table("EMPLOYEE");
    assertEquals("", employee.getRelationSignatureWithoutFKPK(employee.getRelationshipRoles()));

    // A second run with a new plugin: the suffixes replace Local and LocalHome, and the JNDI
    // prefix replaces the package path, giving "ejb/ClientLH" instead of
    // "com/acme/ClientLocalHome".
    Entity20Plugin plugin = new Entity20Plugin();
    plugin.setJndiprefix("ejb");
    plugin.setLocalsuffix("L");
    plugin.setLocalhomesuffix("LH");
    run(Files.createTempDirectory("prefs").toFile(), plugin);
    assertEquals("com.acme.ClientL", table("CLIENT").getLocalClassName());
    assertEquals("ejb/ClientLH", table("CLIENT").getLocalJNDIName());
  }

  @Test
  public void settingsAreKeptInThePrefs() throws Exception
  {
    // Both runs use this one directory, so the second run can find what the first stored.
    File prefs = Files.createTempDirectory("prefs").toFile();
    run(prefs, new Entity20Plugin());
    Entity20Plugin plugin = (Entity20Plugin)cmp20;
    assertTrue(plugin.getShared().isCompletelyTrue());
    assertFalse(plugin.getAbstract().isPartiallyTrue());
    plugin.getAbstract().setValue(true);
    table("CLIENT").setBeanName("Customer");
    // Writes the changed abstract flag and bean name out before the second run, which is expected
    // to read them back from the same directory.
    QueryTableSQL._persistence.storePrefs();

    run(prefs, new Entity20Plugin());
    assertTrue(((Entity20Plugin)cmp20).getAbstract().isCompletelyTrue());
    assertEquals("Customer", table("CLIENT").getBeanName());
  }
}
