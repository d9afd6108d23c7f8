package prirerio.sci.pci.plugins.xmi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/** A simple data storage class to capture criticial dimensional
 *  information on a node in a graphing scheme.
 */
public class GraphNodeDimensions
{
   String name;
   float originx;
   float originy;
   float width;
   float height;
   /**
    * Children of this node in insertion order; placement and sizing use the last entry and the
    * maximum edges.
    */
   ArrayList contained = new ArrayList();
   /**
    * Only CENTER changes layout in updateContainedJustification; LEFT and RIGHT leave child x as
    * placed.
    */
   int justify = LEFT;
   private boolean visible = true;
   private String modelElementIdRef;
   private String bridgeElementType;
   private String nodeId;
   
   public static final int CENTER = 0;
   public static final int LEFT   = 1;
   public static final int RIGHT  = 2;
   
   /** Spacer sizes in pixels between placed nodes. */
   private static final int SPACER_HEIGHT = 2;
   /**
    * The default gap used by addRight(gnd).
    */
   private static final int SPACER_WIDTH  = 3;

   private static Category _log = 
     Category.getInstance(prirerio.sci.pci.plugins.xmi.GraphNodeDimensions.class.getName());

   public GraphNodeDimensions(String name) 
   {
      this(name, 0f, 0f, 0f, 0f);
   }
   
   public GraphNodeDimensions(String name, float x, float y) 
   {
      this(name, x, y, 0f, 0f);
   }
   
   public GraphNodeDimensions(String name, float x, float y, float w, float h) 
   {
      this.name    = name;
      this.originx = x;
      this.originy = y;
      this.width   = w;
      this.height  = h;
   }
   
   public void setOriginx(float x) 
   {
      this.originx = x;
   }
   
   public void setOriginy(float y) {
      this.originy = y;
   }
   
   public void setWidth(float w) { 
      this.width = w;
   }
   
   public void setHeight(float h) {
      this.height = h;
   }
   
   public void setJustification(int value)
   {
      this.justify = value;
   }
   
   public void setVisible(boolean value)
   {
      this.visible = value;
   }
   
   public void setModelElementIdRef(String value)
   {
      this.modelElementIdRef = value;
   }
   
   public void setBridgeElementType(String value)
   {
      this.bridgeElementType = value;
   }

   public void setNodeId(String value)
   {
      this.nodeId = value;
   }
   /** Is this node representing a bridge element, i.e. has a
    *  bridge element type been set.
    */
   public boolean isBridgeElementNode()
   {
      if (bridgeElementType != null) {
         return true;
      }
      return false;
   }
   
   public String getName() {
      return name;
   }
   
   public float getOriginx() {
      return originx;
   }
   
   public float getOriginy() {
      return originy;
   }
   
   public float getWidth() {
      return width;
   }
   
   public float getHeight() {
      return height;
   }
   
   public boolean isVisible() {
      return this.visible;
   }

   public String getNodeId()
   {
      return this.nodeId;
   }
   
   /** getContainerRelativeWidth
    *  Useful when calculating an image boundry. This will return
    *  the graphical right edge of the entity in its container.
    *  We assume that borders are zero wide and nodes do not
    *  overlap each other. Now when we are hidden, return zero.
    */
   public float getContainerRelativeWidth() {return isVisible() ? (getOriginx() + getWidth())  : 0f;}
   /**
    * Bottom edge in container coordinates, or 0 when hidden, so hidden nodes never set the
    * container size.
    */
   public float getContainerRelativeHeight(){return isVisible() ? (getOriginy() + getHeight()) : 0f;}
   
   public List getContained() {
      _log.debug("Node: " + getName() + " contained.size() = " + contained.size());
      return contained;
   }
   
   public String getModelElementIdRef() {
      return modelElementIdRef;
   }
   
   public String getBridgeElementType() {
      return bridgeElementType;
   }
   
   public void addContained(GraphNodeDimensions gnd) 
   {      
      contained.add(gnd);
      if (gnd.getNodeId() == null)
      {
         // Only fills in an id that is still unset, e.g. a child "Attr" in "Diagram:X" becomes
         // "Attr:Diagram:X". This container's id should be set before children are added, or the
         // suffix reads "null".
         gnd.setNodeId(gnd.getName() + ":" + this.getNodeId());
      }
   }

   public void appendNodeId(String value)
   {
      // If no id was set, the result starts with "null:".
      this.setNodeId((this.getNodeId() + ":" + value));
   }
   
   /** Adds the new node directly below the current last element.
    *  Add it to GraphNode contained list.
    */
   public void addBelow(GraphNodeDimensions gnd) 
   {
      addBelow(gnd, SPACER_HEIGHT);
   }
   
   /** Adds the new node directly below the current last element.
    *  Add it to GraphNode contained list.
    */
   public void addBelow(GraphNodeDimensions gnd, float spaceAbove) 
   {
      // Only the last added child is a reference. The first child keeps its own y.
      int index = contained.size() - 1;
      if (index > -1) 
      {
         GraphNodeDimensions above = (GraphNodeDimensions)contained.get(index);
         placeBelow(gnd, above, spaceAbove);
      }
      // Added after placement, so the new node is never measured against itself.
      addContained(gnd);
   }
   
   /** Adds the new node directly to the right of the current last element.
    *  Add it to GraphNode contained list.
    */
   public void addRight(GraphNodeDimensions gnd, float spaceLeft) 
   {
      int index = contained.size() - 1;
      if (index > -1) 
      {
         GraphNodeDimensions left = (GraphNodeDimensions)contained.get(index);
         placeRight(gnd, left, spaceLeft);
      }
      addContained(gnd);
   }
   
   /** Same as above but with default of SPACER_WIDTH spacer.
    */
   public void addRight(GraphNodeDimensions gnd) {
      addRight(gnd, SPACER_WIDTH);
   }
   
   /** Place the new node directly below the "above" element. 
    */
   public void placeBelow(GraphNodeDimensions gnd, 
                          GraphNodeDimensions above, float spaceAbove) 
   {
      if (above.isVisible()) {
         gnd.setOriginy(above.getOriginy() + above.getHeight() + spaceAbove);
      }
      else {
         // The current element is invisible, relocate to
         // where the previous element starts.
         gnd.setOriginy(above.getOriginy());
      }
   }
   
   /** Place the new node directly to the right of the "left" element.
    */
   public void placeRight(GraphNodeDimensions gnd, 
                                   GraphNodeDimensions left, 
                                   float spaceLeft) 
   {
      if (left.isVisible()) {
         gnd.setOriginx(left.getOriginx() + left.getWidth() + spaceLeft);
      }
      else {
         // The current element is invisible, relocate to 
         // where the previous element starts.
         gnd.setOriginx(left.getOriginx());
      }
   }
   
   /** Set the height & width to be the current contents.
    * Assumes that no entities will overlap or not be in a container.
    */
   public void shrinkToFitContained()
   {
      shrinkToFitContained(0f);
   }
   
   public String toString()
   {
      StringBuffer buffer = new StringBuffer();
      buffer.append("<");
      buffer.append(this.getClass().getName());
      buffer.append(" name = " + this.name);
      buffer.append(" x = " + this.originx);
      buffer.append(" y = " + this.originy);
      buffer.append(" w = " + this.width);
      buffer.append(" h = " + this.height);
      buffer.append(" v = " + this.visible);
      buffer.append("/>");
      return buffer.toString();
   }
   
   /** Set the height & width to be the current contents + 2*padding.
    * 
    * Assumes that no entities will overlap or not be in a container.
    */
   public void shrinkToFitContained(float padding)
   {
      // Determine the denormalized max originx, originy entities.
      GraphNodeDimensions gndWithMaxOriginx = null;
      GraphNodeDimensions gndWithMaxOriginy = null;
      Iterator iterator = contained.iterator();
      // Needs at least one contained node; with none, next() throws NoSuchElementException.
      gndWithMaxOriginx = (GraphNodeDimensions)iterator.next();
      gndWithMaxOriginy = gndWithMaxOriginx;
      while (iterator.hasNext())
      {
         GraphNodeDimensions gnd = (GraphNodeDimensions)iterator.next();
         
         // Strictly greater, so on a tie the earlier child is kept. Hidden children count as 0.
         if (gnd.getContainerRelativeWidth() > gndWithMaxOriginx.getContainerRelativeWidth())
         {
            gndWithMaxOriginx = gnd;
         }
         if (gnd.getContainerRelativeHeight() > gndWithMaxOriginy.getContainerRelativeHeight())
         {
            gndWithMaxOriginy = gnd;
         }
      }
      _log.debug(this.getName() + ".shrinkToFitContained() padding = "+padding);
      _log.debug("gndWithMaxOriginx = " + gndWithMaxOriginx);
      _log.debug("gndWithMaxOriginy = " + gndWithMaxOriginy);
      // Set the shrink-wrapped height & width.
      setWidth(gndWithMaxOriginx.getContainerRelativeWidth() + 2*padding);
      setHeight(gndWithMaxOriginy.getContainerRelativeHeight() + 2*padding);

      // Runs after width is set, because centering uses the new container width.
      updateContainedJustification();
   }
   
   /** updateContainedJustification
    *  We *may* and probably will have size differences for the 
    *  contained elements as we move vertically down a container.
    */
   private void updateContainedJustification() 
   {
      Iterator iterator = contained.iterator();
      while (iterator.hasNext()) 
      {
         GraphNodeDimensions gnd = (GraphNodeDimensions)iterator.next();
         switch (this.justify) {
         case CENTER:
            _log.debug(getName() + ".updateContainedJustification() justify = CENTER");
            gnd.centerInContainer(this);
            break;
         default:    _log.debug(getName() + ".updateContainedJustification() justify != CENTER");
         }
      }
   }
   
   /** Takes a 'containing' spec, then calc the x to align this
    *  spec in the center of that container. 
    */
   private void centerInContainer(GraphNodeDimensions container) 
   {
      _log.debug(getName() + ".w = " + getWidth() + " centering in "+container.getName() + ".w = " + container.getWidth());
      // Gives an x relative to the container, ignoring padding, e.g. 40 wide in 100 gives x 30.
      setOriginx( (container.getWidth() - getWidth())/2f );
      _log.debug(getName() + ".x = " + getOriginx() + " centered in "+container.getName() + ".w = " + container.getWidth());
   }
   
}
