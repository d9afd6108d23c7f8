/*
 * Runs the generator as an Ant task: Ant calls the setters for attributes and the addConfigured
 * methods for nested elements, then execute. execute builds the Persistence model and opens one
 * connection, which creates the request table and reads the schema in three passes. It then loads
 * the stored requests of each table and runs the plugin phases in a fixed order: add, init,
 * validate, the optional window, generate. Last it saves the prefs. The schema and persistence
 * type are static fields with static getters.
 */
package prirerio.sci.pci;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

import prirerio.sci.pci.plugins.adapter.AdapterPlugin;
import prirerio.sci.pci.plugins.entitybean.Entity20Plugin;
import prirerio.sci.pci.plugins.xmi.XmiPlugin;
import prirerio.sci.pci.swing.JPersistenceFrame;
import prirerio.sci.pci.util.QueryTableSQL;

/**
 * The Ant task running the generator: it reads the schema into a Persistence model, loads the
 * stored requests, lets each plugin decorate and validate, shows the main window when gui is on,
 * then each plugin writes its files and the prefs are saved.
 */
public class PersistenceTask extends Task
{
  /**
   * Static, so the value set by the last configured task is what every caller of getSchema() sees,
   * and the same holds for the persistence type.
   */
  private static String _schema;
  private static String _persistenceType = "ejb";

  private String _databaseURL;
  private String _driver;
  private String _userName;
  private String _passWord;
  private boolean _gui;
  /**
   * Defaults to the working directory when no prefsdir attribute is given.
   */
  private File _prefsDir = new File(".");
  private ArrayList _tableElements = new ArrayList();
  private ArrayList _plugins = new ArrayList();

  private static Category _log = Category.getInstance(PersistenceTask.class.getName());

  public void setDatabaseurl(String databaseURL)
  {
    _databaseURL = databaseURL;
  }

  public void setDriver(String driver)
  {
    _driver = driver;
  }

  public void setUsername(String userName)
  {
    _userName = userName;
  }

  public void setPassword(String passWord)
  {
    _passWord = passWord;
  }

  public void setSchema(String schema)
  {
    _schema = schema;
  }

  /**
   * @param persistence "hibernate" keeps the requests in HBQLREQUEST, anything else in EJBQLREQUEST
   */
  public void setPersistence(String persistence)
  {
    _persistenceType = persistence;
  }

  public void setGui(boolean gui)
  {
    _gui = gui;
  }

  /**
   * @param prefsDir where the prefs file persistence.properties is kept
   */
  public void setPrefsdir(File prefsDir)
  {
    _prefsDir = prefsDir;
  }

  public String getDatabaseURL()
  {
    return _databaseURL;
  }

  public String getDriver()
  {
    return _driver;
  }

  public String getUserName()
  {
    return _userName;
  }

  public String getPassWord()
  {
    return _passWord;
  }

  public static String getSchema()
  {
    return _schema;
  }

  public static String getPersistence()
  {
    return _persistenceType;
  }

  public void addConfiguredTable(TableElement table)
  {
    _tableElements.add(table);
  }

  public void addConfiguredCmp20(Entity20Plugin plugin)
  {
    addPlugin(plugin, "cmp20");
  }

  public void addConfiguredAdapter(AdapterPlugin plugin)
  {
    addPlugin(plugin, "adapter");
  }

  public void addConfiguredXmi(XmiPlugin plugin)
  {
    addPlugin(plugin, "xmi");
  }

  /**
   * The name set here is the one Persistence.getPlugin matches, e.g. "cmp20" for a nested cmp20
   * element.
   */
  private void addPlugin(Plugin plugin, String name)
  {
    plugin.setName(name);
    _plugins.add(plugin);
  }

  public void execute() throws BuildException
  {
    try {
      Persistence persistence = new Persistence(this, new File(_prefsDir, "persistence.properties"));
      // Set on QueryTableSQL's static field before createQueryTable and load are called below.
      QueryTableSQL._persistence = persistence;
      // a first connection, so that a wrong setting stops the run with the database's message
      Connection conn = new StandardDatabase(_driver, _databaseURL, _userName, _passWord).getConnection();
      try {
        QueryTableSQL.createQueryTable();
        readSchema(persistence, conn.getMetaData());
      }
      finally {
        // Closed even when reading the schema fails; the loads below run after this connection is
        // closed.
        conn.close();
      }
      for (Iterator i = persistence.getTables().iterator(); i.hasNext();) {
        QueryTableSQL.load((DbTable)i.next());
      }

      // All plugins are added to the model before any init, so an init can find another plugin by
      // name; every init also runs before any validate, and every validate runs before the window
      // and generation.
      for (Iterator i = _plugins.iterator(); i.hasNext();) {
        persistence.addPlugin((Plugin)i.next());
      }
      for (Iterator i = _plugins.iterator(); i.hasNext();) {
        ((Plugin)i.next()).init(persistence);
      }
      for (Iterator i = _plugins.iterator(); i.hasNext();) {
        ((Plugin)i.next()).validate();
      }

      if (_gui) {
        // Only with gui on; the window is given the same model the plugins generate from.
        new JPersistenceFrame(persistence).showAndWait();
      }

      for (Iterator i = _plugins.iterator(); i.hasNext();) {
        ((Plugin)i.next()).generate();
      }
      // Written only after every plugin has generated; a failure in an earlier step leaves the
      // prefs file as it was.
      persistence.storePrefs();
    }
    catch (PersistenceException e) {
      // Both kinds of failure become a BuildException that keeps the original message and cause,
      // so Ant stops the build.
      throw new BuildException(e.getMessage(), e);
    }
    catch (SQLException e) {
      throw new BuildException(e.getMessage(), e);
    }
  }

  /**
   * Reads every table of the schema with its columns, primary key and foreign keys. One relation
   * is made per foreign key.
   */
  private void readSchema(Persistence persistence, DatabaseMetaData md) throws SQLException
  {
    // First pass, over base tables only ("TABLE"): a table that no table element names still
    // enters the model, marked extra and with generate off.
    ResultSet rs = md.getTables(null, _schema, "%", new String[] { "TABLE" });
    while (rs.next()) {
      String name = rs.getString("TABLE_NAME");
      TableElement element = getTableElement(name);
      boolean extra = element == null;
      if (extra) {
        element = new TableElement();
        element.setName(name);
        element.setGenerate(false);
      }
      _log.debug("table " + name + (extra ? " (extra)" : ""));
      persistence.addTable(new DbTable(_schema, name, element, extra));
    }
    rs.close();

    // Second pass, once all tables exist: the primary key names are collected first so each column
    // read next gets its flag; the set lookup is case-sensitive, comparing names as the driver
    // returns them.
    for (Iterator i = persistence.getTables().iterator(); i.hasNext();) {
      DbTable table = (DbTable)i.next();
      HashSet pk = new HashSet();
      rs = md.getPrimaryKeys(null, _schema, table.getSqlName());
      while (rs.next()) {
        pk.add(rs.getString("COLUMN_NAME"));
      }
      rs.close();
      rs = md.getColumns(null, _schema, table.getSqlName(), "%");
      while (rs.next()) {
        String column = rs.getString("COLUMN_NAME");
        // Nullable unless the driver reports columnNoNulls, so columnNullableUnknown counts as
        // nullable.
        table.addColumn(new DbColumn(table, column, rs.getInt("DATA_TYPE"),
          rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls, pk.contains(column)));
      }
      rs.close();
    }

    // Third pass, once every table has its columns, so that key columns and referenced tables can
    // be looked up.
    for (Iterator i = persistence.getTables().iterator(); i.hasNext();) {
      DbTable table = (DbTable)i.next();
      HashSet pkColumns = new HashSet();
      for (Iterator c = table.getColumns().iterator(); c.hasNext();) {
        DbColumn column = (DbColumn)c.next();
        if (column.isPrimaryKey()) {
          pkColumns.add(column.getSqlName());
        }
      }
      // foreign key name -> [referenced table name, column maps]
      Map keys = new LinkedHashMap();
      rs = md.getImportedKeys(null, _schema, table.getSqlName());
      // The rows of one composite key share FK_NAME and are grouped into one entry, with
      // LinkedHashMap keeping the driver's order; e.g. two rows named FK_A give one entry holding
      // two ColumnMaps.
      while (rs.next()) {
        String fkName = rs.getString("FK_NAME");
        Object[] key = (Object[])keys.get(fkName);
        if (key == null) {
          key = new Object[] { rs.getString("PKTABLE_NAME"), new ArrayList() };
          keys.put(fkName, key);
        }
        ((ArrayList)key[1]).add(new ColumnMap(rs.getString("PKCOLUMN_NAME"), rs.getString("FKCOLUMN_NAME")));
      }
      rs.close();
      for (Iterator k = keys.entrySet().iterator(); k.hasNext();) {
        Map.Entry entry = (Map.Entry)k.next();
        String fkName = (String)entry.getKey();
        Object[] key = (Object[])entry.getValue();
        DbTable target = persistence.getTable((String)key[0]);
        // A referenced table that is not in the model makes no relation, and the key's columns are
        // not marked as foreign keys.
        if (target == null) {
          continue;
        }
        ArrayList maps = (ArrayList)key[1];
        HashSet fkColumns = new HashSet();
        for (Iterator c = maps.iterator(); c.hasNext();) {
          ColumnMap map = (ColumnMap)c.next();
          table.getColumn(map.getForeignKey()).setForeignKey(true);
          fkColumns.add(map.getForeignKey());
        }
        // The constructor registers both roles on the two tables, so the object needs no keeping
        // here. fkPk is true only when the key columns equal the whole primary key set, e.g. key
        // {ID} on a table with primary key {ID}; key {CLIENT_ID} against primary key {ID} gives
        // false.
        new Relation(fkName, table, target, (ColumnMap[])maps.toArray(new ColumnMap[0]),
          fkColumns.equals(pkColumns),
          isRoleEnabled(persistence, fkName, table.getName()),
          isRoleEnabled(persistence, fkName, target.getName()));
      }
    }
  }

  /**
   * A role is enabled unless the prefs say "false" for it.
   */
  private static boolean isRoleEnabled(Persistence persistence, String relationName, String originName)
  {
    // E.g. relation FK_PURCHASE_CLIENT from PURCHASE gives key
    // role.FK_PURCHASE_CLIENT.PURCHASE.enabled; a missing key enables the role, and any value but
    // "true", in any case, disables it.
    String key = "role." + RelationshipRole.roleName(relationName, originName) + ".enabled";
    String value = persistence.getPrefsValue(key);
    return value == null || Util.bool(value);
  }

  private TableElement getTableElement(String name)
  {
    for (Iterator i = _tableElements.iterator(); i.hasNext();) {
      TableElement element = (TableElement)i.next();
      // Matched ignoring case; when two elements match, the first one wins.
      if (element.getName().equalsIgnoreCase(name)) {
        return element;
      }
    }
    return null;
  }
}
