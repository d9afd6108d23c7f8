/*
 * Extends the node dimension record with a viewport x and y pair that is stored and returned as
 * given, inheriting origin, size and containment from GraphNodeDimensions.
 */
package prirerio.sci.pci.plugins.xmi;

import org.apache.log4j.Category;

public class DiagramDimensions extends GraphNodeDimensions
{
   /**
    * Both viewport values stay 0 until set, and no layout code in this class reads them.
    */
   private float viewporty;
   private float viewportx;
   
   private static Category _log = 
    Category.getInstance(prirerio.sci.pci.plugins.xmi.DiagramDimensions.class.getName());

   public DiagramDimensions(String name) {
      super(name);
   }
   
   public DiagramDimensions(String name, float x, float y) {
      super(name, x, y);
   }
   
   /**
    * ClassdiagramElement uses this form to build its 1000 by 1000 diagram at the origin.
    */
   public DiagramDimensions(String name, float x, float y, float w, float h) {
      super(name, x, y, w, h);
   }
   
   public void setViewporty(float value) {
      this.viewporty = value;
   }
   public void setViewportx(float value) {
      this.viewportx = value;
   }
   public float getViewporty() {
      return this.viewporty;
   }
   public float getViewportx() {
      return this.viewportx;
   }
}
