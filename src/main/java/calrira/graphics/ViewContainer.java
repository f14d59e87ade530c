package calrira.graphics;

/**
 * An interface for views that report the bounding box of their display and
 * accept render listeners.
 */

public interface ViewContainer {
   /**
    * Returns a BoundingBox that's wide and high enough to cover the entire
    * display.
    */
   public BoundingBox getBoundingBox();

/**
 * Adds a render listener.
 */
   public void addRenderListener(Renderer r);
/**
 * Paints what the container holds onto the given view.
 */
   public void repaintView(Renderer view);
}
