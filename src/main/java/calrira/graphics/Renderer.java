package calrira.graphics;

import calrira.units.UnitValue;

/**
 * Interface for objects that draw graphics.
 */

public interface Renderer {
  public void drawLine(UnitValue x0, UnitValue y0, UnitValue x1, UnitValue y1);

  public void drawRectangle(UnitValue x, UnitValue y, UnitValue w, UnitValue h, boolean fill);

  public void drawEllipse(UnitValue x, UnitValue y, UnitValue w, UnitValue h, boolean fill);

  public void drawPoly(PointList pl, boolean close, boolean fill);

  /**
   * Draw the general path.
   */
  public void drawGeneralPath(GeneralPath2 gmp, boolean fill);

  /**
   * Draw the given image at the given coordinates.
   */
  public void drawImage(RasterImage img, UnitValue x, UnitValue y, UnitValue w, UnitValue h, IntRect clipRect);

  /**
   * Transforms this renderer according to the given matrix.
   */
  public void transform(TransformMatrix mat);

  /**
   * Saves the transform so that it may be restored with restoreTransform.
   */
  public void saveTransform();

  /**
   * Saves the clip so that it may be restored with restoreClip.
   */
  public void saveClip();

  /**
   * Restores the transform recorded with saveTransform.
   */
  public void restoreTransform();

  /**
   * Restores the clip recorded with saveClip.
   */
  public void restoreClip();

  /**
   * Clips this renderer to the given shape.
   */
  public void clip(ScalableShape shape);

  /**
   * Gets the color of this renderer.
   */
  public Color2 getColor();

  /**
   * Sets the color of this renderer.
   */
  public void setColor(Color2 color);

  /**
   * Sets the alpha of this renderer.
   */
  public void setAlpha(double alpha);

  /**
   * Gets the background color.
   */
  public Color2 getBackgroundColor();

  /**
   * Sets the background color.
   */
  public void setBackgroundColor(Color2 c);

  /**
   * Sets the font with the given name, style, and size.
   */
  public void setFont(String name, int style, UnitValue size);

  /**
   * Sets the width of the lines to be drawn.
   */
  public void setStroke(UnitValue width);

  /**
   * Draws the given text at the given location with the given alignment
   * and angle.
   */
  public void drawText(String text, UnitValue x, UnitValue y, int alignX, int alignY, UnitValue angle);

  /**
   * Returns the bounding box of the region this renderer can draw into,
   * or <code>null</code> if it is not known.
   */
  public BoundingBox getRendererBoundingBox();

  /**
   * Returns the bounding box of this renderer.
   */
  public BoundingBox getBoundingBox();

  /**
   * Returns the resolution of the device this renderer draws to.
   */
  public UnitValue getDeviceResolution();

  /**
   * Returns the inner renderer.
   */
  public Renderer getInner();

  /**
   * Returns the outer renderer.
   */
  public Renderer getOuter();

  /**
   * Sets the parent renderer.
   */
  public void setParent(Renderer v);

  /**
   * Sets the child renderer.
   */
  public void setChild(Renderer v);

  /**
   * Called when this renderer should paint its contents.
   */
  public void paintRequested();

  /**
   * Called when this renderer should print its contents.
   */
  public void printRequested();

  /**
   * Gets the state saved for clipping.
   */
  public ViewContainer getClipState();

  public void setClipState(ViewContainer v);

  /**
   * Gets the state saved for painting.
   */
  public Repaintable getPaintState();

  public void setPaintState(Repaintable r);

  /**
   * Called when what is drawn has been modified.
   */
  public void drawableModified();

  /**
   * Called when the renderer has been resized.
   */
  public void rendererResized();

  /**
   * Sets whether drawing is antialiased.
   */
  public void setAntialiased(boolean antialiased);

  /**
   * Sets whether text is antialiased.
   */
  public void setAntialiasedText(boolean antialiased);
  /**
   * Sets the container that owns this renderer; the same as setClipState.
   */
  public void setOwner(ViewContainer v);

  /**
   * Sets the object asked to repaint when this renderer is modified; the same as setPaintState.
   */
  public void setCleanup(Repaintable r);
}
