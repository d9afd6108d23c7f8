/*
 * Adds a viewport x and y pair to the node geometry of GraphNodeDimensions for a whole diagram,
 * while each constructor passes its name, origin and size straight to the superclass. The viewport
 * values start at zero and are only stored and returned.
 */
package prirerio.sci.pci.plugins.xmi;

import org.apache.log4j.Category;

public class DiagramDimensions extends GraphNodeDimensions
{
	private float viewporty;
	private float viewportx;
	
	private static Category _log = Category.getInstance(DiagramDimensions.class.getName());
	
	
	public DiagramDimensions(String name)
	{
		super(name);
	}
	
	public DiagramDimensions(String name, float x, float y)
	{
		super(name, x, y);
	}  
	  
	public DiagramDimensions(String name, float x, float y, float w, float h)
	{
		super(name, x, y, w, h);
	}
	
	public void setViewporty(float f)
	{
		this.viewporty = f;
	}
	
	public void setViewportx(float f)
	{
		this.viewportx = f;
	}
	
	public float getViewporty()
	{
		return this.viewporty;
	}
	
	public float getViewportx()
	{
		return this.viewportx;
	}
}
