/*
 * Collects graphic nodes in insertion order, draws them in that order, and keeps a running union
 * of their bounds. The group stays empty, with null bounds, until the first add, which creates the
 * vector and takes its bounds from that first node.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;

import java.util.Vector;

/**
 * Maintains a vector of shapes and the union of their bounds.
 */
public class ShapeGroup implements GraphicNode {
   private Vector shapes = null;
   private BoundingBox bounds = null;

   public void add(GraphicNode g) {
      if (shapes == null) {
         shapes = new Vector();
         // The first node's bounds start the union, and they may be null.
         bounds = g.getBounds();
      } else {
         try {
            // If the union fails, the previous bounds are kept, but the node is still added below
            // and will still be drawn.
            bounds = BoundingBox.union(bounds, g.getBounds());
         } catch (ConformanceException ce) {
         } catch (NumericException ne) {
         } catch (IncomparableException ie) {
         }
      }
      shapes.addElement(g);
   }


   public void draw2(Renderer r) {
      // An empty group draws nothing.
      if (shapes == null) return;
      int len = shapes.size();
      for (int i = 0; i < len; i++) {
         ((GraphicNode) shapes.elementAt(i)).draw2(r);
      }
   }


   public BoundingBox getBounds() {
      return bounds;
   }
}
