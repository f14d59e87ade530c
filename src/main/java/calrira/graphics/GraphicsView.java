/*
 * Forwards each drawing query and state change to the next view in a chain, and passes each paint,
 * print and resize notice back to the previous view, so a subclass overrides only the steps it
 * alters. When there is no next view, queries fall back to the palette's default color, a null
 * background, a null box, or a null resolution after printing a message. The save and restore
 * calls then do nothing.
 */
package calrira.graphics;

import calrira.units.UnitValue;

public abstract class GraphicsView extends AbstractGraphicsView {
    public Color2 getColor() {
        if (next != null)
            return next.getColor();
        else
            return ColorPalette.defaultColor;
    }

    public void setColor(Color2 color) {
        if (next != null)
            next.setColor(color);
    }

    public Color2 getBackgroundColor() {
        if (next != null)
            return next.getBackgroundColor();
        else
            return null;
    }

    public void setBackgroundColor(Color2 color) {
        if (next != null)
            next.setBackgroundColor(color);
    }

    public BoundingBox getRendererBoundingBox() {
        if (next != null)
            return next.getRendererBoundingBox();
        else
            return null;
    }

    public UnitValue getDeviceResolution() {
        if (next != null)
            return next.getDeviceResolution();
        else {
            System.out.println("MiddleGraphicsView:  getDeviceResolution:  no child!");
            return null;
        }
    }

    /**
     * The request travels back through the earlier views first, and only then does this view
     * request its own paint, so views nearer the start of the chain act before this one.
     */
    public void paintRequested() {
        if (previous != null)
            previous.paintRequested();
        requestPaint();
    }

    public void printRequested() {
        if (previous != null)
            previous.printRequested();
        // After the earlier views have been told, this view marks itself modified rather than
        // painting.
        notifyModified();
    }

    /**
     * Drawable changes travel forward along the chain, while renderer resizes travel backward.
     */
    public void drawableModified() {
        if (next != null)
            next.drawableModified();
    }

    public void rendererResized() {
        if (previous != null)
            previous.rendererResized();
    }

    /**
     * Transform and clip saves and restores are not kept here. They go to the next view, and
     * nothing happens when the chain ends.
     */
    public void saveTransform() {
        if (next != null)
            next.saveTransform();
    }

    public void restoreTransform() {
        if (next != null)
            next.restoreTransform();
    }

    public void saveClip() {
        if (next != null)
            next.saveClip();
    }

    public void restoreClip() {
        if (next != null)
            next.restoreClip();
    }
    /**
     * Returns the box of what is drawn, in the coordinates of the drawing, from the view above or
     * the owner.  Views that scale or move the drawing map it further.
     */
    public BoundingBox getScaledBox() {
        return getBoundingBox();
    }
}
