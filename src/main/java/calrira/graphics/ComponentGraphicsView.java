/*
 * Adapts an AWT component as a drawing target. It keeps the component's last seen pixel size and a
 * bounding box from the origin to that size, rebuilds the box when a paint sees a new size, and
 * then passes the resize on to the previous renderer in the chain. Modification notices go to the
 * next renderer before the component is asked to repaint. Background changes recolor the component
 * and also fill the graphics context that is current.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.units.UnitValue;

import java.awt.Color;
import java.awt.Component;

/**
 * A GraphicsView object that displays to an AWT Component.
 */
public class ComponentGraphicsView extends AWTGraphicsView implements BackgroundChangedListener {
  private final Component component;
  private BoundingBox boundingBox;
  private int width;
  private int height;
  private UnitValue deviceResolution;

  public ComponentGraphicsView(Component c, Environment env) {
    super(env);
    this.component = c;
    c.setBackground(Color.white);
    // Starting at -1 with a null box makes the first updateSize call rebuild the box, whatever the
    // component's size is.
    this.height = -1;
    this.width = -1;
    boundingBox = null;
    deviceResolution = AWTGraphicsView.getScreenResolution(env);
  }

  private synchronized void updateSize(int width, int height) {
    try {
      if (width != this.width || height != this.height || this.boundingBox == null) {
        this.width = width;
        this.height = height;
        boundingBox = new BoundingBox(0, 0, width, height);
        rendererResized();
      }
    } catch (ConformanceException e) {
      // If the box can't be built it stays null, so the next getRendererBoundingBox call tries
      // again with the component's size.
      boundingBox = null;
    } catch (NumericException e) {
      boundingBox = null;
    } catch (IncomparableException e) {
      boundingBox = null;
    }
  }

  public BoundingBox getRendererBoundingBox() {
    if (boundingBox == null) {
      updateSize(this.component.getWidth(), this.component.getHeight());
    }

    return boundingBox;
  }

  public UnitValue getDeviceResolution() {
    return deviceResolution;
  }

  public void drawableModified() {
    if (next != null) {
      next.drawableModified();
    }

    component.repaint();
  }

  /**
   * Sets the component's background and fills the current graphics with the new color.
   */
  public void setBackgroundColor2(Color2 col) {
    Color c = new Color(col.getARGB(), true);
    component.setBackground(c);

    if (graphics != null) {
      Color oldColor = graphics.getColor();
      graphics.setColor(c);
      // Fills the component's full current size, then puts back the previous color so later
      // drawing keeps its own color.
      graphics.fillRect(0, 0, component.getWidth(), component.getHeight());
      graphics.setColor(oldColor);
    }
  }

  public void rendererResized() {
    if (previous != null) {
      previous.rendererResized();
    }
  }

  public void paintRequested() {
    // Pick up the component's current size before painting.
    updateSize(component.getWidth(), component.getHeight());

    super.paintRequested();
  }
}
