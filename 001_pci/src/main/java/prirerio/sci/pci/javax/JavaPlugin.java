package prirerio.sci.pci.javax;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import prirerio.sci.pci.Persistence;
import prirerio.sci.pci.PersistenceException;
import prirerio.sci.pci.Plugin;
import prirerio.sci.pci.Table;

/**
 * A plugin generating Java sources into a package under a destination directory. Each table of the
 * model is decorated with an instance of getTableDecoratorClass(), made from the table, and its
 * columns with getColumnDecoratorClass() when there is one.
 */
public class JavaPlugin extends Plugin
{
  private String _package;
  private File _destinationDir;
  private ArrayList _tables = new ArrayList();

  public void setPackage(String packageName)
  {
    _package = packageName;
  }

  public String getPackage()
  {
    return _package;
  }

  public void setDestinationDir(File destinationDir)
  {
    _destinationDir = destinationDir;
  }

  public File getDestinationDir()
  {
    return _destinationDir;
  }

  /**
   * @return a JavaTable subclass with a public constructor taking a Table
   */
  public Class getTableDecoratorClass()
  {
    return JavaTable.class;
  }

  /**
   * @return a class with a public constructor taking (DbColumn, JavaTable), or null to keep the
   *         columns as read from the database
   */
  public Class getColumnDecoratorClass()
  {
    return null;
  }

  /**
   * Decorates every table first, then initialises them, so that init() can reach the other
   * decorated tables through the relationship roles.
   */
  public void init(Persistence persistence) throws PersistenceException
  {
    super.init(persistence);
    _tables.clear();
    try {
      Constructor constructor = getTableDecoratorClass().getConstructor(new Class[] { Table.class });
      for (Iterator i = persistence.getTables().iterator(); i.hasNext();) {
        JavaTable table = (JavaTable)constructor.newInstance(new Object[] { i.next() });
        table.setPlugin(this);
        _tables.add(table);
      }
    }
    catch (Exception e) {
      throw new PersistenceException("Couldn't decorate the tables for " + getName() + ": " + e, e);
    }
    for (Iterator i = _tables.iterator(); i.hasNext();) {
      ((JavaTable)i.next()).init();
    }
  }

  public Table getTable(String name)
  {
    for (Iterator i = _tables.iterator(); i.hasNext();) {
      JavaTable table = (JavaTable)i.next();
      if (table.getName().equalsIgnoreCase(name)) {
        return table;
      }
    }
    return null;
  }

  public Collection getTables()
  {
    return _tables;
  }
}
