package calrira.graphics;

/**
 * Every object drawable by the calrira.graphics system implements
 * this interface, so the system can know how much area is drawn and where.
 */
public interface GraphicNode {
    /**
     * Draws this node using the renderer's current state; state nodes change that state instead of
     * drawing.
     */
    public default void draw2(Renderer r) {
        draw(r);
    }

    /**
     * The same as draw2; a node implements one of the two.
     */
    public default void draw(Renderer r) {
        draw2(r);
    }

    /**
     * Returns an outside bounding box of what this node draws.  May be null.
     */
    public BoundingBox getBounds();

    /**
     * The same as getBounds.
     */
    public default BoundingBox getBoundingBox() {
        return getBounds();
    }
}
