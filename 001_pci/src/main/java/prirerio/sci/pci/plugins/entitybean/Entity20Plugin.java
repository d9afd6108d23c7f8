package prirerio.sci.pci.plugins.entitybean;

import prirerio.sci.pci.javax.JavaPlugin;
import prirerio.sci.pci.plugins.entitybean.swing.JEntityTableSettingsPanel;
import prirerio.sci.pci.swing.JTableSettingsPanel;
import prirerio.sci.pci.util.BooleanNode;

/**
 * The &lt;cmp20&gt; plugin: decorates the tables as 2.0 entity beans. Its flag nodes are the parents
 * of the tables' flags, so setting one sets it for every table. Ant attributes: localsuffix
 * (default "Local"), localhomesuffix (default "LocalHome"), jndiprefix (default none), plus the
 * Java plugin's package and destination.
 */
public class Entity20Plugin extends JavaPlugin
{
  private BooleanNode _local = new BooleanNode(false);
  private BooleanNode _sequence = new BooleanNode(false);
  private BooleanNode _abstract = new BooleanNode(false);
  private BooleanNode _shared = new BooleanNode(false);
  private String _localSuffix = "Local";
  private String _localHomeSuffix = "LocalHome";
  private String _jndiPrefix = null;
  private JEntityTableSettingsPanel _settingsPanel;

  public Entity20Plugin()
  {
    setDisplayName("EJB 2.0 CMP");
  }

  public void setLocalsuffix(String localSuffix)
  {
    _localSuffix = localSuffix;
  }

  public String getLocalsuffix()
  {
    return _localSuffix;
  }

  public void setLocalhomesuffix(String localHomeSuffix)
  {
    _localHomeSuffix = localHomeSuffix;
  }

  public String getLocalhomesuffix()
  {
    return _localHomeSuffix;
  }

  public void setJndiprefix(String jndiPrefix)
  {
    _jndiPrefix = jndiPrefix;
  }

  /**
   * @return the JNDI prefix, or null when none is set
   */
  public String getJNDIPrefix()
  {
    return _jndiPrefix;
  }

  public BooleanNode getLocal()
  {
    return _local;
  }

  public BooleanNode hasSequence()
  {
    return _sequence;
  }

  public BooleanNode getAbstract()
  {
    return _abstract;
  }

  public BooleanNode getShared()
  {
    return _shared;
  }

  public Class getTableDecoratorClass()
  {
    return Entity20Table.class;
  }

  public Class getColumnDecoratorClass()
  {
    return Entity20Column.class;
  }

  public JTableSettingsPanel getTableSettingsPanel()
  {
    if (_settingsPanel == null) {
      _settingsPanel = new JEntityTableSettingsPanel();
    }
    return _settingsPanel;
  }
}
