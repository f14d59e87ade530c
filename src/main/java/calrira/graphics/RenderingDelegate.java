package calrira.graphics;

import calrira.units.UnitValue;

import java.awt.Graphics;

/**
 * Coordinates, sizes, stroke widths and angles arrive as UnitValue, not device pixels.
 */
public interface RenderingDelegate 
{
   public void setGraphics(Graphics graphics);
   
   public void drawLine(UnitValue x1, UnitValue y1, UnitValue x2, UnitValue y2);
   
   public void drawRectangle(UnitValue x, UnitValue y, UnitValue x2, UnitValue y2, boolean filled);
   
   public void drawEllipse(UnitValue x, UnitValue y, UnitValue r1, UnitValue r2, boolean filled);

/**
 * Draws a polygon based on a PointList.
 */
   public void drawPoly(PointList pts, boolean filled, boolean closed);

/**
 * Draws a generalPath.
 */
   public void drawGeneralPath(GeneralPath2 path, boolean filled);
   
   public void drawImage(RasterImage image, UnitValue x, UnitValue y, UnitValue width, UnitValue height, IntRect croprect);

   public void drawText(String text, UnitValue atx, UnitValue aty, int alignx, int aligny, UnitValue angle);

   public void setStroke(UnitValue width);

   public void setAlpha(double alpha);

   public void transform(TransformMatrix matrix);
   
   /**
    * Transform and clip each have a save and a restore call, so state changed between the two can
    * be undone.
    */
   public void saveTransform();
   
   public void restoreTransform();
   
   public void clip(ScalableShape shape);
   
   public void saveClip();
   
   public void restoreClip();

/**
 * Sets whether or not the renderer will try to antialias the screen (or
 * whatever is appropriate for the renderer).
 */
   public void setAntialiased(boolean antialias);
   
   public void setAntialiasedText(boolean antialias);

}
