package prirerio.sci.pci.plugins.entitybean;

import java.io.File;

import prirerio.sci.pci.ExampleModel;
import prirerio.sci.pci.PersistenceTask;
import prirerio.sci.pci.Plugin;
import prirerio.sci.pci.TableElement;

/** Runs the real task, gui off, with a cmp20 plugin on the example tables and two more, and returns the plugin. */
final class Cmp20Model
{
  /** Beside the example tables: a third level MANAGER (redeclaring SALARY) and a link table. */
  static final String EXTRA = "CREATE TABLE MANAGER (ID INTEGER PRIMARY KEY REFERENCES EMPLOYEE(ID), SALARY DECIMAL(10,2), BONUS DOUBLE);"
    + "CREATE TABLE MEMBERSHIP (CLIENT_ID INTEGER REFERENCES CLIENT(ID), PERSON_ID INTEGER REFERENCES PERSON(ID), "
    + "PRIMARY KEY (CLIENT_ID, PERSON_ID))";

  static Plugin run(String url, File prefsDir, Entity20Plugin plugin)
  {
    PersistenceTask task = ExampleModel.task(url, prefsDir);
    String[] more = { "MANAGER", "MEMBERSHIP" };
    for (int i = 0; i < more.length; i++) {
      TableElement element = new TableElement();
      element.setName(more[i]);
      task.addConfiguredTable(element);
    }
    plugin.setPackage("com.acme");
    plugin.setDestinationDir(prefsDir);
    task.addConfiguredCmp20(plugin);
    return ExampleModel.run(task).getPlugin("cmp20");
  }
}
