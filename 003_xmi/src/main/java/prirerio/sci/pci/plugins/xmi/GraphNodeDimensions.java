/*
 * Holds one diagram node's name, origin, size, visibility and ids, plus an ordered list of child
 * nodes laid out relative to one another. addBelow and addRight set a new child's y or x from the
 * last child added plus a spacer, then addContained stores it and, if it has no id, builds one
 * from the container's id. shrinkToFitContained then sizes the container to the farthest right and
 * bottom child edges plus padding, and with CENTER justification recenters every child
 * horizontally. A container's node id should be set before children are added, since each child's
 * id is derived from it when it is added.
 */
package prirerio.sci.pci.plugins.xmi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

public class GraphNodeDimensions
{
	//not fully encapsulated .. have to resolve this
	String name;
	float originx;
	float originy;
	float width;
	float height;
	ArrayList contained;
	/**
	 * Child alignment read by updateContainedJustification; only CENTER moves children, while
	 * LEFT, the constructor's default, and RIGHT leave them where they were placed.
	 */
	int justify;
	
	//if false, only the children are drawn
	private boolean visible;
	private String modelElementIdRef;
	private String bridgeElementType;
	private String nodeId;
	
	public static final int CENTER = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	
	/**
	 * Default gaps, in the same float units as the geometry, used by the one-argument addBelow and
	 * addRight.
	 */
	private static final int SPACER_HEIGHT = 2;
	private static final int SPACER_WIDTH = 3;
	
	private static Category _log = Category.getInstance(GraphNodeDimensions.class.getName());
	
	public GraphNodeDimensions(String name)
	{
		this(name, 0f, 0f, 0f, 0f);
	}
	
	public GraphNodeDimensions(String name, float x, float y)
	{
		this(name, x, y, 0f, 0f);
	}  
	
	/**
	 * The other constructors delegate here with zeros for any origin or size they omit; a new node
	 * is visible, left justified and has no children, node id, model reference or bridge type.
	 */
	public GraphNodeDimensions(String name, float x, float y, float w, float h)
	{
		this.contained = new ArrayList();
		this.justify = GraphNodeDimensions.LEFT;
		
		this.visible = true;
		
		this.name = name;
		
		this.originx = x;
		this.originy = y;        
		
		this.width = w;
		this.height = h;
	}
	
	public void setOriginx(float x)
	{
		this.originx = x;
	}
	
	public void setOriginy(float y)
	{
		this.originy = y;
	}
	
	public void setWidth(float w)
	{
		width = w;    
	}
	
	public void setHeight(float h)
	{
		height = h;    
	}
	
	public void setJustification(int j)
	{
		justify = j;
	}
	
	public void setVisible(boolean b)
	{
		this.visible = b;
	}
	
	public void setModelElementIdRef(String modelElementId)
	{
		this.modelElementIdRef = modelElementId;
	}
	
	public void setBridgeElementType(String type)
	{
		this.bridgeElementType = type;
	}
	
	public void setNodeId(String id)
	{
		this.nodeId = id;
	}
	
	/**
	 * True whenever any non-null bridge type has been set.
	 */
	public boolean isBridgeElementNode()
	{
		if(bridgeElementType != null)
		{
			return true;
		}
		
		return false;
	}
	
	public String getName()
	{
		return name;
	}
	
	public float getOriginx()
	{
		return originx;
	}
	
	public float getOriginy()
	{
		return originy;
	}
	
	public float getWidth()
	{
		return width;    
	}
	
	public float getHeight()
	{
		return height;    
	}
	
	public boolean isVisible()
	{
		return this.visible;
	}
	
	public String getNodeId()
	{
		return nodeId;
	}
	
	/**
	 * Right edge in the container's coordinates, e.g. origin 20 and width 100 give 120; a hidden
	 * node reports 0, so it never widens its container in shrinkToFitContained.
	 */
	public float getContainerRelativeWidth()
	{
		return isVisible() ? getOriginx() + getWidth() : 0f;
	}
	
	/**
	 * Bottom edge in the container's coordinates, with the same rule that a hidden node reports 0.
	 */
	public float getContainerRelativeHeight()
	{
		return isVisible() ? getOriginy() + getHeight() : 0f;
	}
	
	/**
	 * Returns the field itself, so callers that change the list change this node's children.
	 */
	public List getContained()
	{
		_log.debug("Node: " + getName() + " contained.size() = " + contained.size());
		return contained;
	}
	
	public String getModelElementIdRef()
	{
		return this.modelElementIdRef;
	}
	
	public String getBridgeElementType()
	{
		return this.bridgeElementType;
	}
	
	/**
	 * Does no placement; a child without an id gets its own name, a colon and this container's id.
	 */
	public void addContained(GraphNodeDimensions aDim)
	{
		contained.add(aDim);
		
		if(aDim.getNodeId() == null)
		{
			aDim.setNodeId(aDim.getName() + ":" + getNodeId());
		}
	}
	
	public void appendNodeId(String s)
	{
		setNodeId(getNodeId() + ":" + s);
	}
	
	public void addBelow(GraphNodeDimensions gndim)
	{
		addBelow(gndim, SPACER_HEIGHT);
	}
	
	/**
	 * Only the new child's y is set, from the last child added; the first child keeps its own
	 * origin. Example: last child at y 10 with height 30 and spacer 2 puts the new one at y 42.
	 */
	public void addBelow(GraphNodeDimensions gndim, float spacer)
	{
		int lastIndex = contained.size() - 1;
		
		if(lastIndex > -1)
		{
			placeBelow(gndim, (GraphNodeDimensions)contained.get(lastIndex), spacer);
		}
		
		addContained(gndim);
	}
	
	/**
	 * Horizontal counterpart of addBelow: only x is set, from the last child's right edge plus the
	 * spacer.
	 */
	public void addRight(GraphNodeDimensions gndim, float spacer)
	{
		int lastIndex = contained.size() - 1;
		
		if(lastIndex > -1)
		{
			placeRight(gndim, (GraphNodeDimensions)contained.get(lastIndex), spacer);
		}
		
		addContained(gndim);
	}
	
	public void addRight(GraphNodeDimensions gndim)
	{
		addRight(gndim, SPACER_WIDTH);
	}
	
	public void placeBelow(GraphNodeDimensions gnd, GraphNodeDimensions above, float spaceAbove)
	{
		//in case a node has been 'removed' it will not be visible in which case only its children dimensions
		//are used and the root 'parent' node's dimensions are not drawn
		if(above.isVisible())
		{      
			gnd.setOriginy(above.getOriginy() + above.getHeight() + spaceAbove);
		}
		else
		{
			// A hidden node takes no height, so the new node shares its top edge.
			gnd.setOriginy(above.getOriginy());
		}
	}      
	
	public void placeRight(GraphNodeDimensions gnd, GraphNodeDimensions left, float spaceLeft)
	{
		if(left.isVisible())
		{
			gnd.setOriginx(left.getOriginx() + left.getWidth() + spaceLeft);
		}
		else
		{
			// A hidden node takes no width, so the new node starts at its x.
			gnd.setOriginx(left.getOriginx());
		}
	}
	
	public void shrinkToFitContained()
	{
		shrinkToFitContained(0f);
	}
	
	public String toString()
	{
		return "<" + this.getClass().getName() + " name = " + name + " x = " + originx + " y = " + originy + " w = " + width + " h = " + height + " v = " + visible + "/>";
	}  
	
	/**
	 * Needs at least one child, because the first iterator.next() throws NoSuchElementException on
	 * an empty list. Example: children ending at x 120 and 80 with padding 5 give width 130; this
	 * node's own origin stays the same.
	 */
	public void shrinkToFitContained(float padding)
	{
		Iterator iterator = contained.iterator();
		GraphNodeDimensions gndWithMaxOriginx = (GraphNodeDimensions)iterator.next();    
		
		GraphNodeDimensions gndWithMaxOriginy = gndWithMaxOriginx;
		GraphNodeDimensions nextGND;
		while(iterator.hasNext())
		{
			nextGND = (GraphNodeDimensions)iterator.next();
			if(nextGND.getContainerRelativeWidth() > gndWithMaxOriginx.getContainerRelativeWidth())
			{
				gndWithMaxOriginx = nextGND;
			}      
			if(nextGND.getContainerRelativeHeight() > gndWithMaxOriginy.getContainerRelativeHeight())
			{
				gndWithMaxOriginy = nextGND;
			}      
		}
		
		
		_log.debug(getName() + ".shrinkToFitContained() padding = " + padding);
		
		_log.debug("gndWithMaxOriginx = " + gndWithMaxOriginx);
		_log.debug("gndWithMaxOriginy = " + gndWithMaxOriginy);
		
		setWidth(gndWithMaxOriginx.getContainerRelativeWidth() + (2f * padding));
		setHeight(gndWithMaxOriginy.getContainerRelativeHeight() + (2f * padding));
		
		// Runs after resizing because centering uses the new width.
		updateContainedJustification();
	}
	
	private void updateContainedJustification()
	{    
		Iterator iterator = contained.iterator();
		GraphNodeDimensions gnd;
		while (iterator.hasNext())
		{    	
			gnd = (GraphNodeDimensions)iterator.next();
			
			//the container's justification decides how each contained node is placed
			switch(justify)
			{
				case CENTER:
				{
					_log.debug(getName() + ".updateContainedJustification() justify = CENTER");
					
					gnd.centerInContainer(this);
					break;
				}
				// LEFT, RIGHT and any other value leave the children as placed.
				default:
				{
					_log.debug(getName() + ".updateContainedJustification() justify != CENTER");
				}
			}        
		}
	}
	
	private void centerInContainer(GraphNodeDimensions container)
	{     
		_log.debug(getName() + ".w = " + getWidth() + " centering in " + container.getName() + ".w = " + container.getWidth());
		
		// Sets x relative to the container's left edge and leaves y as it is; e.g. container width
		// 200 and node width 120 give x 40, and a node wider than its container gets a negative x.
		setOriginx((container.getWidth() - getWidth())/2f);
		_log.debug(getName() + ".x = " + getOriginx() + " centered in " + container.getName() + ".w = " + container.getWidth());
	}
}
