package prirerio.sci.pci.plugins.xmi;

import java.util.Iterator;

import prirerio.sci.pci.DbColumn;
import prirerio.sci.pci.Table;

/**
 * Nested &lt;table name="..."/&gt; of a &lt;classdiagram&gt;: a table shown as a class node.
 */
public class TableElement
{
  /** Text is measured with a fixed width per character, plus a padding on each side. */
  private static final float CHAR_WIDTH = 7f;
  private static final float TEXT_PADDING = 5f;
  private static final float ROW_HEIGHT = 18f;

  private String _name;
  private GraphNodeDimensions _dimensions;

  public void setName(String name)
  {
    _name = name;
  }

  public String getName()
  {
    return _name;
  }

  /**
   * @return the class node built by calculateDimensions
   */
  public GraphNodeDimensions getDimensions()
  {
    return _dimensions;
  }

  /**
   * Builds the class node of the table in the diagram: a name compartment as wide as the table
   * name, then one row per column as wide as the longest name of the class, stacked with addBelow.
   * The node shrinks to fit them and its CENTER justification centers the name compartment. The
   * node's id is "&lt;table&gt;:&lt;diagram id&gt;"; the diagram places the node afterwards.
   */
  public void calculateDimensions(XmiPlugin plugin, DiagramDimensions diagram)
  {
    Table table = plugin.getTable(_name);
    String name = table.getName();
    float width = textWidth(name);
    for (Iterator i = table.getColumns().iterator(); i.hasNext();) {
      width = Math.max(width, textWidth(((DbColumn)i.next()).getName()));
    }
    _dimensions = new GraphNodeDimensions(name);
    _dimensions.setModelElementIdRef(name);
    _dimensions.setJustification(GraphNodeDimensions.CENTER);
    // added first, so that its id is set before its children take theirs from it
    diagram.addContained(_dimensions);

    GraphNodeDimensions nameCompartment = new GraphNodeDimensions("NameCompartment", 0f, 0f, textWidth(name), ROW_HEIGHT);
    nameCompartment.setBridgeElementType("NameCompartment");
    _dimensions.addBelow(nameCompartment);
    for (Iterator i = table.getColumns().iterator(); i.hasNext();) {
      String column = ((DbColumn)i.next()).getName();
      GraphNodeDimensions row = new GraphNodeDimensions(column, 0f, 0f, width, ROW_HEIGHT);
      row.setModelElementIdRef(name + "." + column);
      _dimensions.addBelow(row);
    }
    _dimensions.shrinkToFitContained();
  }

  private static float textWidth(String text)
  {
    return text.length() * CHAR_WIDTH + 2 * TEXT_PADDING;
  }
}
