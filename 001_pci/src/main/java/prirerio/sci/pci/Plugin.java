package prirerio.sci.pci;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import prirerio.sci.pci.swing.JTableSettingsPanel;

/**
 * A generator configured as a nested element of the persistence task. It decorates the tables of
 * the model, is validated, then writes its files through its file producers.
 */
public abstract class Plugin
{
  private String _name;
  private String _displayName;
  private Persistence _persistence;
  private ArrayList _fileProducers = new ArrayList();

  /**
   * @param name the task's element name, by which other plugins find this one
   */
  public void setName(String name)
  {
    _name = name;
  }

  public String getName()
  {
    return _name;
  }

  public void setDisplayName(String displayName)
  {
    _displayName = displayName;
  }

  public String getDisplayName()
  {
    return _displayName;
  }

  public Persistence getPersistence()
  {
    return _persistence;
  }

  /**
   * Called once the model is read, before validate().
   */
  public void init(Persistence persistence) throws PersistenceException
  {
    _persistence = persistence;
  }

  /**
   * @return the table of that name as this plugin decorated it
   */
  public abstract Table getTable(String name);

  /**
   * @return all decorated tables, in the model's order
   */
  public abstract Collection getTables();

  public void validate() throws PersistenceException
  {
  }

  public void addConfiguredFileproducer(FileProducer fileProducer)
  {
    _fileProducers.add(fileProducer);
  }

  /**
   * Overridden to add the plugin's own file producers just before generation.
   */
  protected void registerFileProducers()
  {
  }

  public void generate() throws PersistenceException
  {
    registerFileProducers();
    for (Iterator i = _fileProducers.iterator(); i.hasNext();) {
      ((FileProducer)i.next()).generate(this);
    }
  }

  /**
   * @return the panel the main window shows for a table of this plugin, or null for none
   */
  public JTableSettingsPanel getTableSettingsPanel()
  {
    return null;
  }
}
