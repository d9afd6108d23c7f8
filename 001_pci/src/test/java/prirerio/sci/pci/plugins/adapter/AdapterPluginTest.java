/*
 * Runs the task with a cmp20 plugin and an adapter plugin layered on it, each writing into its own
 * folder under a temporary directory, then reads the generated delegate sources to check their
 * contents. An action layer naming no configured plugin has to stop the build before anything is
 * written.
 */
package prirerio.sci.pci.plugins.adapter;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.apache.tools.ant.BuildException;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import prirerio.sci.pci.ExampleModel;
import prirerio.sci.pci.PersistenceTask;
import prirerio.sci.pci.plugins.entitybean.Entity20Plugin;

/** The adapter plugin as the task runs it on the example model, on the cmp20 layer. */
public class AdapterPluginTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Gives each task a new database name: memory databases stay open, so a reused name would
   * already hold the schema and creating it again would fail.
   */
  private static int runs;

  private PersistenceTask task(String actionLayer) throws Exception
  {
    PersistenceTask task = ExampleModel.task(ExampleModel.createDb("adapter" + runs++, ""), tmp.getRoot());
    Entity20Plugin cmp20 = new Entity20Plugin();
    cmp20.setPackage("example.ejb");
    cmp20.setDestinationDir(new File(tmp.getRoot(), "ejb"));
    task.addConfiguredCmp20(cmp20);
    AdapterPlugin adapter = new AdapterPlugin();
    adapter.setPackage("example.adapter");
    adapter.setDestinationDir(new File(tmp.getRoot(), "src"));
    // The delegates are generated against the cmp20 plugin's beans.
    adapter.setPersistenceLayerName("cmp20");
    adapter.setActionLayerName(actionLayer);
    task.addConfiguredAdapter(adapter);
    return task;
  }

  private String read(String path) throws Exception
  {
    return new String(Files.readAllBytes(new File(tmp.getRoot(), path).toPath()), "UTF-8");
  }

  @Test public void writesADelegatePerTableAndTheTranslator() throws Exception
  {
    task("cmp20").execute();
    String purchase = read("src/example/adapter/Cmp20PurchaseDelegate.java");
    assertTrue(purchase.contains("public class Cmp20PurchaseDelegate"));
    // The foreign key mapping is written into the delegate as text.
    assertTrue(purchase.contains("CLIENT_ID -> CLIENT.ID"));
    assertTrue(purchase.contains("example.ejb.PurchaseLocal local = home.create(vo.getId(), vo.getLabel(), vo.getAmount());"));
    assertTrue(purchase.contains("lookup(\"example/ejb/PurchaseLocalHome\")"));
    // A null key sets the relation to null instead of looking up the client.
    assertTrue(purchase.contains("local.setClient(clientIdKey == null ? null : clientIdHome.findByPrimaryKey((java.lang.Integer) clientIdKey));"));
    assertTrue(purchase.contains("public Client getClient(Object key) throws Exception"));
    String[] others = { "Client", "Person", "Employee" };
    for (int i = 0; i < others.length; i++) {
      // Each other example table gets a delegate holding its own local home.
      assertTrue(read("src/example/adapter/Cmp20" + others[i] + "Delegate.java").contains("example.ejb." + others[i] + "LocalHome home"));
    }
    assertTrue(read("src/example/adapter/TranslatorUtil.java").contains("public static int intValue(Object value)"));
  }

  @Test public void refusesALayerNamingNoPlugin() throws Exception
  {
    try {
      task("struts").execute();
      fail("validated");
    }
    catch (BuildException e) {
      assertEquals("There is no struts plugin defined", e.getMessage());
    }
    // The refusal comes before any file is written, so the source folder is never created.
    assertFalse(new File(tmp.getRoot(), "src").exists());
  }
}
