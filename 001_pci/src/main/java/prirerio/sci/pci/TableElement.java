/*
 * Holds the settings of one nested table element, set by Ant; generate starts true, so a listed
 * table generates unless it says false.
 */
package prirerio.sci.pci;

/**
 * Nested &lt;table name="..." generate="..."/&gt; of the persistence task.
 */
public class TableElement
{
  private String _name;
  private boolean _generate = true;

  public void setName(String name)
  {
    _name = name;
  }

  public String getName()
  {
    return _name;
  }

  public void setGenerate(boolean generate)
  {
    _generate = generate;
  }

  public boolean isGenerate()
  {
    return _generate;
  }
}
