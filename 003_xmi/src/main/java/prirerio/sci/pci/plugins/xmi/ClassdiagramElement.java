package prirerio.sci.pci.plugins.xmi;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * Holds the tables of one class diagram keyed by table name, and lays them out in a row.
 */
public class ClassdiagramElement
{
	private String _name;
	private HashMap _tables; 
	private DiagramDimensions dimensions;
	
	private static Category _log = Category.getInstance(ClassdiagramElement.class.getName());
	
	public ClassdiagramElement()
	{
		_tables = new HashMap();
	}
	
	public void setName(String s)
	{
		_name = s.trim();
	}
	
	public String getName()
	{
		return _name;
	}

	/**
		@return java.util.Collection of TableElement
	*/
	public Collection getTables()
	{
		return _tables.values();
	}

	public DiagramDimensions getDimensions()
	{
		return dimensions;
	}

	/**
	 * A table whose name matches an earlier one replaces it, so duplicate names keep only the last
	 * table.
	 */
	public void addConfiguredTable(TableElement table)
	{
		_log.debug("    ClassdiagramElement.addConfiguredTable(" + table.getName() + ")");
		_tables.put(table.getName(), table);
	}
	
	/*
	Creates the diagram dimensions and lays out each table, starting near the origin
	and placing every following table to the right of and slightly below the previous one.
	*/
	public void calculateDimensions(XmiPlugin xplugin)
	{
		// Replaces any earlier dimensions, so a second call lays out the tables again from
		// scratch.
		dimensions = new DiagramDimensions("Diagram", 0f, 0f, 1000f, 1000f);
		// Spaces in the diagram name become dashes in the node id, so "My Diagram" gives
		// "Diagram:My-Diagram".
		dimensions.setNodeId(dimensions.getName() + ":" + this.getName().replace(' ','-'));
		float packageNodeX = 20f;
		float packageNodeY = 20f;
		//package all classes in a single package for now  	
		Iterator tables = this.getTables().iterator();  	
		while (tables.hasNext())
		{    	
			TableElement table = ((TableElement)tables.next());
			// Each table computes its own size first, since its width decides where the next table
			// starts.
			table.calculateDimensions(xplugin, dimensions);
			GraphNodeDimensions tableDim = table.getDimensions();
			tableDim.setOriginx(packageNodeX);
			tableDim.setOriginy(packageNodeY);
			//so tables do not overlap, shift subsequent tables right and a bit down
			packageNodeX += tableDim.getWidth() + 50f;
			// With two tables 100 wide, they start at (20,20) and (170,44), and a third starts at
			// (320,68).
			packageNodeY += 24f;
		}  	
	}
}
