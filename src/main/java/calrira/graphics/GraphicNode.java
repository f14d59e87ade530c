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
    public void draw2(Renderer r);

    /**
     * Returns an outside bounding box of what this node draws.  May be null.
     */
    public BoundingBox getBounds();
}
