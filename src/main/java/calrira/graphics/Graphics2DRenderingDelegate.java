/*
 * Each drawing call reads the view's renderer bounding box and device resolution, converts
 * unit-carrying arguments through CoordinateConverter, and hands the resulting Java2D shape to the
 * wrapped Graphics2D. X values are converted against the box's max X and Y values against its max
 * Y. Two private builders, polyPath and generalPath, serve both the draw methods and toShape,
 * which makes clip shapes. Numeric and conformance failures are printed through the Environment
 * instead of propagating, and the drawing step is skipped. Transform and clip state are saved and
 * restored through two separate SaveStack instances, so each save must be paired with its own
 * restore in last-in-first-out order.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.errors.NonRealException;
import calrira.expr.Environment;
import calrira.expr.GraphicsExpression;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;

/**
 * Draws Calrira graphics onto a Java2D Graphics2D, converting unit-carrying coordinates to device
 * units relative to the renderer bounding box and the device resolution. Every drawing method
 * returns silently while the view has no renderer bounding box.
 */
public class Graphics2DRenderingDelegate implements RenderingDelegate {
   /**
    * Current drawing target; every draw, stroke, composite, transform and clip call goes to
    * whichever Graphics2D setGraphics last installed.
    */
   private Graphics2D graphics;
   private AWTGraphicsView view;
   /**
    * Reused for every drawLine call; drawLine holds this object's lock from setLine through draw,
    * so concurrent calls cannot overwrite the coordinates between the two steps.
    */
   private Line2D.Double line;
   private Rectangle2D.Double rectangle;
   private Ellipse2D.Double ellipse;
   private Environment environment;
   /**
    * Saved AffineTransforms, kept apart from clipStack so that transform and clip saves nest
    * independently of each other.
    */
   private SaveStack transformStack;
   private SaveStack clipStack;

   /**
    * The shape objects and both stacks are created once here and reused for the delegate's
    * lifetime; setGraphics then applies the default rendering hints to the first target.
    */
   public Graphics2DRenderingDelegate(AWTGraphicsView view, Graphics graphics, Environment env) {
      this.view = view;
      line = new Line2D.Double();
      rectangle = new Rectangle2D.Double();
      ellipse = new Ellipse2D.Double();
      transformStack = new SaveStack(env);
      clipStack = new SaveStack(env);
      environment = env;
      setGraphics(graphics);
   }

   /**
    * The cast needs a Graphics2D, and any other Graphics subclass throws ClassCastException. The
    * hints belong to the Graphics2D object, so they are set again for each new target. Pure stroke
    * control keeps outlines at their exact converted coordinates instead of snapping them to
    * pixels.
    */
   public void setGraphics(Graphics graphics) {
      this.graphics = (Graphics2D) graphics;
      this.graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      this.graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
   }

   public void drawLine(UnitValue x1, UnitValue y1, UnitValue x2, UnitValue y2) {
      BoundingBox rendererBB = view.getRendererBoundingBox();
      if (rendererBB == null) return;

      // The bases are read on every call, so a change to the view's box or resolution takes effect
      // on the next draw.
      UnitValue yBase = rendererBB.getMaxY();
      UnitValue xBase = rendererBB.getMaxX();
      UnitValue deviceResolution = view.getDeviceResolution();
      try {
         synchronized (line) {
            line.setLine(CoordinateConverter.toDouble(x1, xBase, deviceResolution),
                         CoordinateConverter.toDouble(y1, yBase, deviceResolution),
                         CoordinateConverter.toDouble(x2, xBase, deviceResolution),
                         CoordinateConverter.toDouble(y2, yBase, deviceResolution));
            // The draw happens inside the lock because the line's coordinates are only valid until
            // the next setLine.
            graphics.draw(line);
         }
      } catch (NumericException nfe) {
         // The line is not drawn when any coordinate fails to convert.
         environment.outputln("Graphics2DRenderingDelegate.drawLine:  NumericException:\n  " + nfe);
      }
   }

   public void drawRectangle(UnitValue x1, UnitValue y1, UnitValue x2, UnitValue y2, boolean fill) {
      BoundingBox rendererBB = view.getRendererBoundingBox();
      if (rendererBB == null) return;

      UnitValue yBase = rendererBB.getMaxY();
      UnitValue xBase = rendererBB.getMaxX();
      UnitValue deviceResolution = view.getDeviceResolution();
      try {
         synchronized (rectangle) {
            // Java2D's setRect reads its third and fourth arguments as width and height, so the
            // converted x2 and y2 fill those two slots.
            rectangle.setRect(CoordinateConverter.toDouble(x1, xBase, deviceResolution),
                              CoordinateConverter.toDouble(y1, yBase, deviceResolution),
                              CoordinateConverter.toDouble(x2, xBase, deviceResolution),
                              CoordinateConverter.toDouble(y2, yBase, deviceResolution));
            // Filling paints the interior, while drawing strokes the outline with the stroke last
            // given to setStroke.
            if (fill) {
               graphics.fill(rectangle);
            } else {
               graphics.draw(rectangle);
            }
         }
      } catch (NumericException nfe) {
         environment.outputln("Graphics2DRenderingDelegate.drawRectangle:  NumericException:\n  " + nfe);
      }
   }

   public void drawEllipse(UnitValue x1, UnitValue y1, UnitValue x2, UnitValue y2, boolean fill) {
      BoundingBox rendererBB = view.getRendererBoundingBox();
      if (rendererBB == null) return;

      UnitValue yBase = rendererBB.getMaxY();
      UnitValue xBase = rendererBB.getMaxX();
      UnitValue deviceResolution = view.getDeviceResolution();
      try {
         synchronized (ellipse) {
            // As with setRect, setFrame takes x, y, width and height, so x2 and y2 are used as the
            // frame's size.
            ellipse.setFrame(CoordinateConverter.toDouble(x1, xBase, deviceResolution),
                             CoordinateConverter.toDouble(y1, yBase, deviceResolution),
                             CoordinateConverter.toDouble(x2, xBase, deviceResolution),
                             CoordinateConverter.toDouble(y2, yBase, deviceResolution));
            if (fill) {
               graphics.fill(ellipse);
            } else {
               graphics.draw(ellipse);
            }
         }
      }

      catch (NumericException nfe) {
         environment.outputln("Graphics2DRenderingDelegate.drawEllipse:  NumericException:\n  " + nfe);
      }

   }

   public void drawPoly(PointList list, boolean close, boolean fill) {
      // A null path means there was no bounding box, fewer than two points, or a conversion
      // failure, and in each of these cases nothing is drawn.
      GeneralPath poly = polyPath(list, close);
      if (poly != null) {
         if (fill) {
            graphics.fill(poly);
         } else {
            graphics.draw(poly);
         }
      }
   }

   /**
    * Starts with moveTo at point 0 and adds lineTo for each later point in list order. For
    * example, three points with close set give a triangle whose third edge returns to point 0.
    */
   private GeneralPath polyPath(PointList list, boolean close) {
      BoundingBox rendererBB = view.getRendererBoundingBox();
      if (rendererBB == null) return null;

      UnitValue yBase = rendererBB.getMaxY();
      UnitValue xBase = rendererBB.getMaxX();
      UnitValue deviceResolution = view.getDeviceResolution();
      try {
         int c = list.getPointCount();
         if (c <= 1) {
            // We can't really draw a "poly" with less than 2 points.
            return null;
         }
         // With even-odd winding, regions that a self-crossing outline covers twice count as
         // outside, so they stay unfilled.
         GeneralPath generalPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
         Point2 point = list.getPoint(0);
         generalPath.moveTo(CoordinateConverter.toFloat(point.getX(), xBase, deviceResolution),
                            CoordinateConverter.toFloat(point.getY(), yBase, deviceResolution));

         for (int i = 1; i < c; i++) {
            point = list.getPoint(i);
            generalPath.lineTo(CoordinateConverter.toFloat(point.getX(), xBase, deviceResolution),
                               CoordinateConverter.toFloat(point.getY(), yBase, deviceResolution));
         }
         // Without closePath the outline from draw stays open at the last point, although Java2D's
         // fill still closes the region implicitly.
         if (close) {
            generalPath.closePath();
         }
         return generalPath;
      } catch (NumericException nfe) {
         // The message names drawPoly even when the call came from toShape.
         environment.outputln("Graphics2DRenderingDelegate.drawPoly:  NumericException:\n  " + nfe);
      }
      return null;
   }

   public void drawGeneralPath(GeneralPath2 gpath, boolean fill) {
      GeneralPath path = generalPath(gpath);
      if (path != null) {
         if (fill) {
            graphics.fill(path);
         } else {
            graphics.draw(path);
         }
      }
   }

   /**
    * Walks the segments in order and maps each type to the matching GeneralPath call. Java2D needs
    * a current point first, so a path whose first segment is a line, quadratic or cubic makes
    * GeneralPath throw IllegalPathStateException, which is not caught here.
    */
   private GeneralPath generalPath(GeneralPath2 gpath) {
      BoundingBox rendererBB = view.getRendererBoundingBox();
      if (rendererBB == null) return null;

      UnitValue yBase = rendererBB.getMaxY();
      UnitValue xBase = rendererBB.getMaxX();
      UnitValue deviceResolution = view.getDeviceResolution();
      try {
         int c = gpath.segmentCount();
         GeneralPath generalPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD);

         for (int i = 0; i < c; i++) {
            PathSegment segment = gpath.getSegment(i);
            String type = segment.getType();
            if (type == "line") {
               Point2 point = segment.getPoint(0);
               generalPath.lineTo(CoordinateConverter.toFloat(point.getX(), xBase, deviceResolution),
                                  CoordinateConverter.toFloat(point.getY(), yBase, deviceResolution));
            } else if (type == "moveTo") {
               Point2 point = segment.getPoint(0);
               generalPath.moveTo(CoordinateConverter.toFloat(point.getX(), xBase, deviceResolution),
                                  CoordinateConverter.toFloat(point.getY(), yBase, deviceResolution));
            } else if (type == "quadratic") {
               Point2 cpoint = segment.getPoint(0);
               Point2 point = segment.getPoint(1);
               generalPath.quadTo(CoordinateConverter.toFloat(cpoint.getX(), xBase, deviceResolution),
                                  CoordinateConverter.toFloat(cpoint.getY(), yBase, deviceResolution),
                                  CoordinateConverter.toFloat(point.getX(), xBase, deviceResolution),
                                  CoordinateConverter.toFloat(point.getY(), yBase, deviceResolution));
            } else if (type == "cubic") {
               Point2 cpoint1 = segment.getPoint(0);
               Point2 cpoint2 = segment.getPoint(1);
               Point2 point = segment.getPoint(2);
               generalPath.curveTo(CoordinateConverter.toFloat(cpoint1.getX(), xBase, deviceResolution),
                                   CoordinateConverter.toFloat(cpoint1.getY(), yBase, deviceResolution),
                                   CoordinateConverter.toFloat(cpoint2.getX(), xBase, deviceResolution),
                                   CoordinateConverter.toFloat(cpoint2.getY(), yBase, deviceResolution),
                                   CoordinateConverter.toFloat(point.getX(), xBase, deviceResolution),
                                   CoordinateConverter.toFloat(point.getY(), yBase, deviceResolution));
            } else if (type == "ellipse") {
               // Points 0 and 1 are opposite corners of the frame. Width and height are unit
               // differences taken before conversion, such as 3 in minus 1 in giving 2 in.
               Point2 point1 = segment.getPoint(0);
               Point2 point2 = segment.getPoint(1);
               UnitValue width = UnitMath.subtract(point2.getX(), point1.getX());
               UnitValue height = UnitMath.subtract(point2.getY(), point1.getY());
               Ellipse2D.Double ellipse = new Ellipse2D.Double(CoordinateConverter.toDouble(point1.getX(), xBase, deviceResolution),
                                                               CoordinateConverter.toDouble(point1.getY(), yBase, deviceResolution),
                                                               CoordinateConverter.toDouble(width, xBase, deviceResolution),
                                                               CoordinateConverter.toDouble(height, yBase, deviceResolution));
               // The connect flag is false, so the ellipse starts its own subpath without joining
               // the current point.
               generalPath.append(ellipse, false);
            } else if (type == "ellipticalArc") {
               // Only points 2 and 3 are read here and taken as opposite corners of the arc's
               // frame. Points 0 and 1 are ignored by this branch.
               Point2 center = segment.getPoint(2);
               Point2 br = segment.getPoint(3);
               UnitValue x1 = center.getX();
               UnitValue y1 = center.getY();
               UnitValue x2 = br.getX();
               UnitValue y2 = br.getY();
               UnitValue width = UnitMath.subtract(x2, x1);
               UnitValue height = UnitMath.subtract(y2, y1);
               PathExtras.ArcData data = (PathExtras.ArcData) segment.getExtraData();
               Rectangle2D.Double ellipticalFrame = new Rectangle2D.Double(CoordinateConverter.toDouble(x1, xBase, deviceResolution),
                                                                           CoordinateConverter.toDouble(y1, yBase, deviceResolution),
                                                                           CoordinateConverter.toDouble(width, xBase, deviceResolution),
                                                                           CoordinateConverter.toDouble(height, yBase, deviceResolution));
               // ArcData holds radians, while Arc2D takes degrees, so a start angle of π/2 becomes
               // 90. OPEN adds no chord or pie edges.
               Arc2D.Double arc = new Arc2D.Double(ellipticalFrame, Math.toDegrees(data.startAngle),
                                                   Math.toDegrees(data.extent), Arc2D.OPEN);
               // The connect flag is true, so a straight segment joins the current point to the
               // arc's start.
               generalPath.append(arc, true);
            } else if (type == "close") {
               generalPath.closePath();
            } else {
               // An unknown type is reported and skipped, and the remaining segments are still
               // added.
               environment.outputln("Graphics2DRenderingDelegate:  unhandled segment type " + type);
            }
         }

         return generalPath;
      } catch (NumericException nfe) {
         // Any conversion or unit failure discards the whole path, and null is returned.
         environment.outputln("Graphics2DRenderingDelegate.drawGeneralPath:  NumericException:\n  " + nfe);
      } catch (ConformanceException ce) {
         environment.outputln("Graphics2DRenderingDelegate.drawGeneralPath: ConformanceException:\n  " + ce);
      }
      return null;
   }

   public void drawImage(RasterImage image, UnitValue x, UnitValue y, UnitValue width, UnitValue height, IntRect rect) {
      BoundingBox rendererBB = view.getRendererBoundingBox();
      if (rendererBB == null) return;

      UnitValue yBase = rendererBB.getMaxY();
      UnitValue xBase = rendererBB.getMaxX();
      UnitValue deviceResolution = view.getDeviceResolution();
      try {
         ImageObserver observer = null;
         // Images that implement ImageObserver receive update callbacks for asynchronously loaded
         // pixels; otherwise no observer is passed.
         if (image instanceof ImageObserver) {
            observer = (ImageObserver) image;
         }
         if (rect == null) {
            // With no source rectangle, the whole image is scaled into the converted width by
            // height box.
            graphics.drawImage((Image) image.getImage(),
                               CoordinateConverter.toInt(x, xBase, deviceResolution),
                               CoordinateConverter.toInt(y, yBase, deviceResolution),
                               CoordinateConverter.toInt(width, xBase, deviceResolution),
                               CoordinateConverter.toInt(height, yBase, deviceResolution), observer);
         } else {
            // The destination's far corner is computed in units before conversion. For example, x
            // = 1 in with width = 2 in gives x2 = 3 in.
            UnitValue x2 = UnitMath.add(x, width);
            UnitValue y2 = UnitMath.add(y, height);
            // The source sub-rectangle from (left, top) to (right, bottom) in image pixels is
            // scaled onto the destination corners.
            graphics.drawImage((Image) image.getImage(),
                               CoordinateConverter.toInt(x, xBase, deviceResolution),
                               CoordinateConverter.toInt(y, yBase, deviceResolution),
                               CoordinateConverter.toInt(x2, xBase, deviceResolution),
                               CoordinateConverter.toInt(y2, yBase, deviceResolution),
                               rect.left, rect.top, rect.right, rect.bottom, observer);
         }
      } catch (NumericException nfe) {
         environment.outputln("Graphics2DRenderingDelegate.drawImage:  NumericException:\n  " + nfe);
      } catch (ConformanceException ce) {
         environment.outputln("Graphics2DRenderingDelegate.drawImage:  ConformanceException:\n  " + ce);
      }
   }

   public void drawText(String text, UnitValue x, UnitValue y, int alignX, int alignY, UnitValue angle) {
      BoundingBox rendererBB = view.getRendererBoundingBox();
      if (rendererBB == null) return;

      UnitValue yBase = rendererBB.getMaxY();
      UnitValue xBase = rendererBB.getMaxX();
      UnitValue deviceResolution = view.getDeviceResolution();
      try {
         float x1 = CoordinateConverter.toFloat(x, xBase, deviceResolution);
         float y1 = CoordinateConverter.toFloat(y, yBase, deviceResolution);
         // x1 and y1 keep the anchor as the rotation pivot, while deviceX and deviceY carry the
         // aligned drawing position.
         float deviceX = x1;
         float deviceY = y1;

         // The metrics come from the target's current font, so the font must be set before this
         // call for alignment to match the drawn text.
         FontMetrics fontMetrics = graphics.getFontMetrics();
         float width = fontMetrics.stringWidth(text);
         float ascent = fontMetrics.getAscent();
         float descent = fontMetrics.getDescent();
         // Any value other than 1 or 2 centers the text. For example, with a string 40 pixels
         // wide, right alignment shifts it 40 pixels left and centering shifts it 20.
         switch (alignX) {
            case 1:  // left
               break;
            case 2:  // right
               deviceX -= width;
               break;
            default:  // center
               deviceX -= width / 2;
         }
         // drawString treats y as the baseline. With ascent 12 and descent 4, alignment 1 moves
         // the baseline down 12, alignment 2 moves it up 4, and centering moves it down (12 − 4) /
         // 2 = 4.
         switch (alignY) {
            case 1:  // ascent
               deviceY += ascent;
               break;
            case 2:  // descent
               deviceY -= descent;
               break;
            case 3:  // baseline
               break;
            default:  // center
               deviceY += (ascent - descent) / 2;
         }

         if (angle == null) {
            graphics.drawString(text, deviceX, deviceY);
         } else {
            double radians = 0;
            try {
               UnitValue val = GraphicsUtils.getRadian(environment);
               // Dividing by one radian gives a plain number. Java2D's positive rotation turns x
               // toward +y, which is clockwise on a y-down device, so negating it makes positive
               // angles turn counter-clockwise.
               radians = -UnitMath.divideUnits(angle, val).toDouble();
            } catch (ConformanceException ce) {
               // After either failure radians stays 0, so the text is drawn unrotated by the check
               // below.
               environment.outputln("Graphics2DRenderingDelegate.drawText: Angle does not have dimensions of angle.");
            } catch (NumericException nfe) {
               environment.outputln("Graphics2DRenderingDelegate.drawText: Numeric exception:\n  " + nfe);
            }

            if (Math.abs(radians) < 1E-10) {
               // If the angle is extremely small, just draw the text non-rotated.
               graphics.drawString(text, deviceX, deviceY);
            } else {
               AffineTransform rotation = graphics.getTransform();
               // The rotation pivots on the unaligned anchor (x1, y1), so the aligned text swings
               // around its anchor point.
               AffineTransform newRotation = AffineTransform.getRotateInstance(radians, x1, y1);

               try {
                  graphics.transform(newRotation);
                  graphics.drawString(text, deviceX, deviceY);
               } finally {
                  // Restoring in finally keeps the rotation from leaking into later draws even if
                  // drawString throws.
                  graphics.setTransform(rotation);
               }
            }
         }
      } catch (NumericException nfe) {
         environment.outputln("Graphics2DRenderingDelegate.drawText:  NumericException:\n  " + nfe);
      }
   }

   public void setStroke(UnitValue lineThickness) {
      BoundingBox rendererBB = view.getRendererBoundingBox();
      if (rendererBB == null) return;

      // If the stroke weight isn't conformal to y,
      // try to make it conformal to x.
      UnitValue conformal = rendererBB.getMaxY();
      // A thickness in the same units as the box's Y extent is scaled against max Y; otherwise max
      // X is tried.
      if (!UnitMath.isConformal(conformal, lineThickness)) {
         conformal = rendererBB.getMaxX();
      }

      UnitValue deviceResolution = view.getDeviceResolution();
      try {
         double width = CoordinateConverter.toDouble(lineThickness, conformal, deviceResolution);
         if (graphics != null) {
            // Butt caps end strokes flush at the endpoints, and miter joins give sharp corners.
            graphics.setStroke(new BasicStroke((float) width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
         }
      } catch (NumericException nfe) {
         environment.outputln("Graphics2DRenderingDelegate.setStroke:  NumericException:\n  " + nfe);
      }
   }

   public void setAlpha(double alpha) {
      float alphaFloat = (float) alpha;

      Composite composite = null;

      // Exactly 1.0 reuses the shared opaque SrcOver instance. getInstance throws
      // IllegalArgumentException for alphas outside 0 to 1.
      if (alpha == 1.0) {
         composite = AlphaComposite.SrcOver;
      } else {
         composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alphaFloat);
      }

      graphics.setComposite(composite);
   }

   public void transform(TransformMatrix transformer) {
      try {
         AffineTransform transform;
         // AffineTransform's array constructor reads four or six entries in the order m00, m10,
         // m01, m11, then m02, m12.
         transform = new AffineTransform(transformer.toFlatMatrix(view.getDeviceResolution()));
         // The transform is concatenated onto the current one, so successive calls compose instead
         // of replacing each other.
         graphics.transform(transform);
      } catch (NonRealException nre) {
         // On either failure the target's transform is left unchanged.
         environment.outputln("Graphics2DRenderingDelegate.transform:  transformation matrix was not real-valued!");
         environment.outputln("  Transformer was:\n" + transformer.format(environment));
      } catch (NumericException nfe) {
         environment.outputln("Graphics2DRenderingDelegate.transform:  numeric exception:\n  " + nfe);
         environment.outputln("  Transformer was:\n" + transformer.format(environment));
      }
   }

   public void saveTransform() {
      // The current transform is pushed before save, and restoreTransform installs whatever top
      // element remains after restore.
      transformStack.push(graphics.getTransform());
      transformStack.save();
   }

   public void restoreTransform() {
      transformStack.restore();
      graphics.setTransform((AffineTransform) transformStack.getTopElement());
   }

   public void clip(ScalableShape clipShape) {
      Shape clip = toShape(clipShape);
      if (clip != null) {
         // Graphics2D.clip intersects with the existing clip, so a clip region can only shrink
         // until restoreClip.
         graphics.clip(clip);
      } else {
         environment.outputln("Could not clip to " + clipShape.getName());
      }
   }

   public void saveClip() {
      // getClip returns null when no clip is set, and restoring that null through setClip removes
      // clipping.
      clipStack.push(graphics.getClip());
      clipStack.save();
   }

   public void restoreClip() {
      clipStack.restore();
      graphics.setClip((Shape) clipStack.getTopElement());
   }

   /**
    * Turns a shape expression into a Java2D Shape for clipping; it returns null for unsupported
    * types, on failure, or, like the drawing methods, when there is no bounding box yet.
    */
   public Shape toShape(GraphicsExpression expr) {
      try {
         BoundingBox rendererBB = view.getRendererBoundingBox();
         if (rendererBB == null) return null;
         UnitValue yBase = rendererBB.getMaxY();
         UnitValue xBase = rendererBB.getMaxX();
         UnitValue deviceResolution = view.getDeviceResolution();

         // The rectangle and ellipse branches use only the expression's bounds, not its own
         // geometry.
         BoundingBox bb = expr.getGraphics().getBounds();

         if (expr instanceof RectangleShape) {
            // Rectangle2D.Double expects width and height, so they are taken as the differences
            // between the max and min corners of the bounds.
            UnitValue width = UnitMath.subtract(bb.getMaxX(), bb.getMinX());
            UnitValue height = UnitMath.subtract(bb.getMaxY(), bb.getMinY());
            return new Rectangle2D.Double(CoordinateConverter.toDouble(bb.getMinX(), xBase, deviceResolution),
                                          CoordinateConverter.toDouble(bb.getMinY(), yBase, deviceResolution),
                                          CoordinateConverter.toDouble(width, xBase, deviceResolution),
                                          CoordinateConverter.toDouble(height, yBase, deviceResolution));
         } else if (expr instanceof EllipseExpression) {
            UnitValue width = UnitMath.subtract(bb.getMaxX(), bb.getMinX());
            UnitValue height = UnitMath.subtract(bb.getMaxY(), bb.getMinY());
            return new Ellipse2D.Double(CoordinateConverter.toDouble(bb.getMinX(), xBase, deviceResolution),
                                        CoordinateConverter.toDouble(bb.getMinY(), yBase, deviceResolution),
                                        CoordinateConverter.toDouble(width, xBase, deviceResolution),
                                        CoordinateConverter.toDouble(height, yBase, deviceResolution));
         } else if (expr instanceof PolyShapeExpression) {
            PolyShapeExpression polyShape = (PolyShapeExpression) expr;
            // Polygons are always closed for clipping, and a null from polyPath is returned
            // without the message below.
            return polyPath(polyShape.getPolygon(), true);
         } else if (expr instanceof GeneralPath2) {
            GeneralPath2 gpath = (GeneralPath2) expr;
            GeneralPath path = generalPath(gpath);
            if (path != null) {
               // closePath adds a closing segment unless the path already ends with one.
               path.closePath();
               return path;
            }
         }
      } catch (NumericException nfe) {
         environment.outputln("Graphics2DRenderingDelegate.toShape():  NumericException:\n  " + nfe);
      } catch (ConformanceException ce) {
         environment.outputln("Graphics2DRenderingDelegate.toShape():  ConformanceException:\n  " + ce);
      }

      // Reached for unsupported expression types, for caught exceptions and for a general path
      // that failed to build.
      environment.outputln("Graphics2DRenderingDelegate:  Could not clip to object " + expr.getOperatorName());
      return null;
   }

   public void setAntialiased(boolean antialiased) {
      Object value = RenderingHints.VALUE_ANTIALIAS_ON;
      if (!antialiased) {
         value = RenderingHints.VALUE_ANTIALIAS_OFF;
      }
      // Affects only later drawing, since the hint is read when each shape is rendered.
      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, value);
   }

   public void setAntialiasedText(boolean antialiased) {
      Object value = RenderingHints.VALUE_TEXT_ANTIALIAS_ON;
      if (!antialiased) {
         value = RenderingHints.VALUE_TEXT_ANTIALIAS_OFF;
      }
      // Like setAntialiased, this overrides the default that setGraphics installed and applies
      // only to later text.
      graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, value);
   }
}
