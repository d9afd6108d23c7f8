package prirerio.sci.pci.swing;

import javax.swing.JPanel;

import prirerio.sci.pci.Table;

/**
 * The settings a plugin shows in the main window for the chosen table.
 */
public abstract class JTableSettingsPanel extends JPanel
{
  /**
   * @param table the table as the panel's plugin decorated it
   */
  public abstract void setTable(Table table);
}
