package prirerio.sci.pci.javax;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import prirerio.sci.pci.DbColumn;
import prirerio.sci.pci.DbNameConverter;
import prirerio.sci.pci.DbTable;
import prirerio.sci.pci.Plugin;
import prirerio.sci.pci.RelationshipRole;
import prirerio.sci.pci.Table;
import prirerio.sci.pci.Util;

/**
 * A table as a Java plugin sees it: Java names, decorated columns and per-table prefs.
 */
public class JavaTable implements Table
{
  private Table _subject;
  private JavaPlugin _plugin;
  private ArrayList _columns = new ArrayList();

  public JavaTable(Table subject)
  {
    _subject = subject;
  }

  void setPlugin(JavaPlugin plugin)
  {
    _plugin = plugin;
  }

  public Plugin getPlugin()
  {
    return _plugin;
  }

  public String getName()
  {
    return _subject.getName();
  }

  public String getSqlName()
  {
    return _subject.getSqlName();
  }

  /**
   * @return the columns, decorated by the plugin's column decorator class when it has one
   */
  public Collection getColumns()
  {
    return _columns;
  }

  public Collection getRelationshipRoles()
  {
    return _subject.getRelationshipRoles();
  }

  public boolean isExtraTable()
  {
    return ((DbTable)_subject).isExtraTable();
  }

  /**
   * CLIENT gives Client, PURCHASES gives Purchase.
   */
  public String getBaseClassName()
  {
    return Util.singularise(DbNameConverter.getInstance().tableNameToVariableName(getSqlName()));
  }

  /**
   * The name of the generated class; {0} of a file producer's pattern.
   */
  public String getJavaName()
  {
    return getBaseClassName();
  }

  /**
   * The target's base class name, decapitalised: the role PURCHASE to CLIENT gives "client".
   */
  public String getVariableName(RelationshipRole role)
  {
    String name = ((JavaTable)role.getTarget(getPlugin())).getBaseClassName();
    return name.substring(0, 1).toLowerCase() + name.substring(1);
  }

  public String getGetterName(RelationshipRole role)
  {
    return "get" + Util.capitalise(getVariableName(role));
  }

  public String getPrefsValue(String key)
  {
    return _plugin.getPersistence().getPrefsValue(prefsKey(key));
  }

  public String getPrefsValue(String key, String defaultValue)
  {
    String value = getPrefsValue(key);
    return value == null ? defaultValue : value;
  }

  public void setPrefsValue(String key, String value)
  {
    _plugin.getPersistence().setPrefsValue(prefsKey(key), value);
  }

  private String prefsKey(String key)
  {
    return _plugin.getName() + "." + getName() + "." + key;
  }

  /**
   * Called once every table of the plugin is decorated; decorates the columns.
   */
  protected void init()
  {
    _columns.clear();
    Class decorator = _plugin.getColumnDecoratorClass();
    if (decorator == null) {
      _columns.addAll(_subject.getColumns());
      return;
    }
    try {
      Constructor constructor = decorator.getConstructor(new Class[] { DbColumn.class, JavaTable.class });
      for (Iterator i = _subject.getColumns().iterator(); i.hasNext();) {
        _columns.add(constructor.newInstance(new Object[] { i.next(), this }));
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("Couldn't decorate the columns of " + getName() + " with " + decorator + ": " + e);
    }
  }

  public String toString()
  {
    return getName();
  }
}
