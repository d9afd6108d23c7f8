package prirerio.sci.pci;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.tools.ant.Project;

import prirerio.sci.pci.util.QueryTableSQL;

/** The example schema in an H2 memory database, and the task configured on it as example/build.xml does. */
public final class ExampleModel
{
  public static final String SCHEMA = "CREATE TABLE CLIENT (ID INTEGER PRIMARY KEY, NAME VARCHAR(40) NOT NULL, CITY VARCHAR(40));"
    + "CREATE TABLE PURCHASE (ID INTEGER PRIMARY KEY, CLIENT_ID INTEGER NOT NULL REFERENCES CLIENT(ID), LABEL VARCHAR(40), AMOUNT DECIMAL(10,2));"
    + "CREATE TABLE PERSON (ID INTEGER PRIMARY KEY, NAME VARCHAR(40) NOT NULL);"
    + "CREATE TABLE EMPLOYEE (ID INTEGER PRIMARY KEY REFERENCES PERSON(ID), SALARY DECIMAL(10,2) NOT NULL);";
  public static final String[] TABLES = { "CLIENT", "PURCHASE", "PERSON", "EMPLOYEE" };

  /** @return the URL of a new memory database holding the example schema and then extraSql */
  public static String createDb(String name, String extraSql) throws Exception
  {
    String url = "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1";
    Connection c = DriverManager.getConnection(url, "sa", "");
    c.createStatement().execute(SCHEMA + extraSql);
    c.close();
    return url;
  }

  /** A task on the database, gui off, the example tables named, no plugin yet. */
  public static PersistenceTask task(String url, File prefsDir)
  {
    PersistenceTask task = new PersistenceTask();
    Project project = new Project();
    project.init();
    task.setProject(project);
    task.setDatabaseurl(url);
    task.setDriver("org.h2.Driver");
    task.setUsername("sa");
    task.setPassword("");
    task.setSchema("PUBLIC");
    task.setPersistence("ejb");
    task.setGui(false);
    task.setPrefsdir(prefsDir);
    for (int i = 0; i < TABLES.length; i++) {
      TableElement element = new TableElement();
      element.setName(TABLES[i]);
      task.addConfiguredTable(element);
    }
    return task;
  }

  /** Runs the task and returns the model it built. */
  public static Persistence run(PersistenceTask task)
  {
    task.execute();
    return QueryTableSQL._persistence;
  }
}
