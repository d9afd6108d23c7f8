package prirerio.sci.pci;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Category;

/**
 * The model of one run: the tables read from the schema, the configured plugins and the prefs that
 * keep the settings edited in the main window from one run to the next.
 */
public class Persistence
{
  private PersistenceTask _task;
  private ArrayList _tables = new ArrayList();
  private ArrayList _plugins = new ArrayList();
  private Properties _prefs = new Properties();
  private File _prefsFile;

  private static Category _log = Category.getInstance(Persistence.class.getName());

  /**
   * Reads the prefs file when it exists.
   */
  public Persistence(PersistenceTask task, File prefsFile) throws PersistenceException
  {
    _task = task;
    _prefsFile = prefsFile;
    if (prefsFile != null && prefsFile.exists()) {
      try {
        InputStream in = new FileInputStream(prefsFile);
        try {
          _prefs.load(in);
        }
        finally {
          in.close();
        }
      }
      catch (IOException e) {
        throw new PersistenceException("Couldn't read " + prefsFile + ": " + e.getMessage(), e);
      }
    }
  }

  public PersistenceTask getPersistenceTask()
  {
    return _task;
  }

  public Collection getTables()
  {
    return _tables;
  }

  /**
   * @return the table of that name, compared ignoring case, or null
   */
  public DbTable getTable(String name)
  {
    for (Iterator i = _tables.iterator(); i.hasNext();) {
      DbTable table = (DbTable)i.next();
      if (table.getName().equalsIgnoreCase(name)) {
        return table;
      }
    }
    return null;
  }

  void addTable(DbTable table)
  {
    _tables.add(table);
  }

  public Collection getPlugins()
  {
    return _plugins;
  }

  /**
   * @return the plugin of that name (the task's element name, e.g. "cmp20"), or null
   */
  public Plugin getPlugin(String name)
  {
    for (Iterator i = _plugins.iterator(); i.hasNext();) {
      Plugin plugin = (Plugin)i.next();
      if (plugin.getName().equals(name)) {
        return plugin;
      }
    }
    return null;
  }

  void addPlugin(Plugin plugin)
  {
    _plugins.add(plugin);
  }

  public String getPrefsValue(String key)
  {
    return _prefs.getProperty(key);
  }

  /**
   * A null value removes the key.
   */
  public void setPrefsValue(String key, String value)
  {
    if (value == null) {
      _prefs.remove(key);
    }
    else {
      _prefs.setProperty(key, value);
    }
  }

  public void storePrefs() throws PersistenceException
  {
    _log.debug("store prefs in " + _prefsFile);
    try {
      _prefsFile.getAbsoluteFile().getParentFile().mkdirs();
      OutputStream out = new FileOutputStream(_prefsFile);
      try {
        _prefs.store(out, "Persistence prefs");
      }
      finally {
        out.close();
      }
    }
    catch (IOException e) {
      throw new PersistenceException("Couldn't write " + _prefsFile + ": " + e.getMessage(), e);
    }
  }
}
