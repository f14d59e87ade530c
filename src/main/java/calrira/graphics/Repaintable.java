/*
 * One-method callback interface for objects that can be asked to redraw themselves.
 */
package calrira.graphics;

public interface Repaintable {
    public void repaint();
}
