package prirerio.sci.pci.plugins.xmi;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Category;

/** This is a data structure to hold and order descriptive information needed
 * to build an UML class-diagram.  It is built up by the parser as it reads
 * the XML and used by the logic in this plugin that traverses the data structure
 * to-render a graph image.
 *
 */
public class ClassdiagramElement
{
  private String _name;
  /**
   * Keyed by table name, so a second table with the same name replaces the first, and getTables()
   * returns them in hash order, not the order they were read.
   */
  private HashMap _tables = new HashMap();

  private DiagramDimensions dimensions;

  private static Category _log = 
    Category.getInstance(ClassdiagramElement.class.getName());

  public void setName(String value)
  {    
    // Trimmed here, so a null value throws NullPointerException.
    _name = value.trim();
  }

  public String getName()
  {
    return(_name);
  }

  /** Get the list of TableElement instances that make up this
    * ClassDiagram.
    */
  public Collection getTables() 
  {
    return _tables.values();
  }

  public DiagramDimensions getDimensions()
  {
    return this.dimensions;
  }

  /** Config has read a table element from the config file,
    * add to our hash-map.
    */
  public void addConfiguredTable(TableElement table)
  {
    _log.debug("    ClassdiagramElement.addConfiguredTable(" + 
               table.getName() + ")");
    _tables.put(table.getName(), table);
  }

  public void calculateDimensions(XmiPlugin plugin)
  {
    // Always starts from a fixed 1000 by 1000 frame at the origin; each call replaces the previous
    // dimensions object.
    dimensions = new DiagramDimensions("Diagram", 0.0f, 0.0f, 
                                       1000.0f, 1000.0f);
    // Spaces become dashes in the id, e.g. "My Diagram" gives "Diagram:My-Diagram". Needs the name
    // to be set first.
    dimensions.setNodeId(dimensions.getName() + ":" +
                         this.getName().replace(' ', '-'));
    
    float x = 20, y = 20;
    for (Iterator iterator = getTables().iterator(); iterator.hasNext(); )
    {
      TableElement te = (TableElement)iterator.next();
      // Each table must size itself before its width is read below.
      te.calculateDimensions(plugin, dimensions);
      GraphNodeDimensions gnd = te.getDimensions();
      gnd.setOriginx(x);
      gnd.setOriginy(y);
      // Tables step right by width plus 50 and down by 24, e.g. a 100 wide table at x 20 puts the
      // next one at x 170, y 44.
      x += gnd.getWidth() + 50;
      y += 24;
    }
  }

}
