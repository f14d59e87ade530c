/*
 * Writes a complete HTML page that draws a picture on an HTML5 canvas by emitting JavaScript.
 * renderBody writes the head, the canvas element and the opening of a draw function that scales
 * the context from points to the viewport width. Each drawing or state method then prints
 * canvas-context calls into that function's try block, so those calls must come between renderBody
 * and finishRender. finishRender closes the function, hooks it to window resize and runs it once,
 * either directly or from hidden image tags that redraw on load. Lengths conformal to inches go
 * through formatNumber, which turns them into 72nds of an inch with scaleUnit. A SaveStack of
 * composed matrices lets restoreTransform reset the canvas matrix and reapply the transform still
 * active.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.errors.ConformanceException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

import java.util.Hashtable;

/**
 * This class renders a ScalableShape
 * to an HTML5 Canvas.
 */
public class HtmlRenderer extends SgmlRenderer {

   /**
    * Name of the JavaScript variable that holds the 2D context; contextName fills it in lazily
    * with "c".
    */
   private String contextVarName = null;
   /**
    * Cached line prefix of three tabs plus the context name and a dot, so emitted calls read like
    * "\t\t\tc.stroke();"; built on the first indent() call.
    */
   private String indentPrefix = null;

   /**
    * Collects the hidden img tags for embedded images. It stays null until the first drawImage,
    * and finishRender uses that null test to choose between these tags, which call draw on load,
    * and a plain script that calls draw once.
    */
   private StringBuffer scriptTail = null;

   /**
    * Bumped on every drawImage call, even for an image already embedded, and appended to the
    * canvas id by nextImageId; with canvas id "canvas1" and a count of 0 the first id is
    * "canvas10".
    */
   private int imageCount = 0;

   /** We set this to the unit for 72nd of an inch so we can render all
    *  coordinates in pixels. */
   private UnitValue   scaleUnit = null;

   /** This is a stack of the transformations that we have done so far
    *  at the current rendering context level that we need to undo for Javascript. */
   private SaveStack transforms;

   /**
    * Maps each RasterImage object to the id of its hidden img tag, so an image drawn twice is
    * embedded once; created lazily by drawImage.
    */
   private Hashtable imageIds = null;

   /**
    * Unpacks the argument bundle into the full constructor.
    */
   public HtmlRenderer(Environment env, ImageFileArguments fileArgs) throws EvaluationException2 {
      this(env, fileArgs.width, fileArgs.height, fileArgs.source, fileArgs.format,
           fileArgs.transparent, fileArgs.title, fileArgs.drawingId);
   }

   protected HtmlRenderer(Environment env, UnitValue width, UnitValue height,
                          Object source, String format,
                          boolean transparent, String title, String drawingId) throws EvaluationException2 {
      // HTML output is never compressed.
      super(env, width, height, source, format, transparent, title, drawingId,
            false);
      
      // formatNumber multiplies lengths by scaleUnit, so it must be set before any drawing output
      // is written.
      scaleUnit = GraphicsUtils.get72PerInch(env);
      transforms = new SaveStack(env);
   }

   /**
    * Writes everything up to the open try block of the draw function. The transform stack is
    * cleared first so that matrices pushed during an earlier render do not leak into this one.
    */
   protected void renderBody() {
      transforms.clear();

      writer.println("<!DOCTYPE html>");
      writer.println("<HTML>");
      writer.println(" <HEAD>");
      // The encoding field comes from the superclass and must match how the writer encodes the
      // page.
      writer.println("  <meta charset=\"" + encoding + "\">");
      writer.println(titleElement());
      writer.println(" </HEAD>");


      // Don't write coordinates of canvases with units.  The width and height
      // of canvases are independent of CSS.
      writer.println(" <BODY>");
      // The canvas is sized from imageWidth and imageHeight truncated to whole points. These are the
      // initial attribute values only, since the draw function resizes the canvas to the viewport.
      writer.println(" <canvas id=\"" + canvasId() + "\" " +
                     "width=" + quotedIntCoord(imageWidth, environment) +
                     " height=" + quotedIntCoord(imageHeight, environment) +
                     " style=\"position:absolute; top:0; left:0; right:0\">");
      // Shown only by browsers that cannot render the canvas element.
      writer.println("  Your browser does not support the HTML5 'canvas' tag.  If you are reading this in an e-mail client, you may have to save this HTML document and view it in a modern web browser (e.g. Firefox, Chrome, Opera, Safari.)  Also, if you have JavaScript disabled, this will not work, as the HTML5 specification doesn't give you any way of writing to a canvas without JavaScript being turned on, which is sort of dumb.");

      writer.println(" </canvas>");
      writer.println(" <SCRIPT TYPE=\"text/javascript\">");
      // The function name is built from the canvas id, so drawings with different drawing ids get
      // distinct draw functions on one page.
      writer.println("\tfunction draw" + canvasId() + "()");
      writer.println("\t{");
      // The canvas is held in a JavaScript variable named like its id; the resize lines below go
      // through it.
      writer.println("\t\tvar " + canvasId() + " = document.getElementById(\"" + canvasId() + "\");");
      writer.println("\t\tvar " + contextName() + " = " + canvasId() + ".getContext(\"2d\");");


      // Coordinates are in points, i.e. 72nd's of an inch by default, so scale to
      // viewport width.

      writer.println("\t\tvar origWidth = " + formatNumber(imageWidth, environment) + ";");
      // Original picture size in points: an 8.5 inch by 11 inch image is written as 612 by 792.
      writer.println("\t\tvar origHeight = " + formatNumber(imageHeight, environment) + ";");
      writer.println("\t\tvar viewPortWidth = document.body.clientWidth;");
      // With a viewport 918 pixels wide and origWidth 612, scale is 1.5 and the canvas becomes 918
      // by 1188.
      writer.println("\t\tvar scale = viewPortWidth/origWidth;");
      // The emitted script resizes the canvas through the variable declared above, named by
      // canvasId().
      writer.println("\t\t" + canvasId() + ".width = Math.round(origWidth * scale);");
      // Assigning a canvas width or height clears the canvas and resets its context state, so each
      // run of draw, including reruns on resize, starts from a blank canvas.
      writer.println("\t\t" + canvasId() + ".height = Math.round(origHeight * scale);");

      // The emitted try/finally keeps the save below matched by the restore in finishRender, even
      // if a drawing statement throws in the browser.
      writer.println("\t\ttry");
      writer.println("\t\t{");
      // Pairs with the restore that finishRender writes in the finally block.
      writer.println(indent() + "save();");

      // The viewport scale is applied after the save, so every later coordinate in points is
      // stretched to the page width; restoreTransform rebuilds this same base with
      // setTransform(scale,0,0,scale,0,0).
      writer.println("\t\t\tc.scale(scale, scale);");      
   }

   protected void finishRender() {
      // Closes the try block that renderBody opened, so this must run after all drawing calls.
      writer.println("\t\t}");  // Close the try block.
      writer.println("\t\tfinally");
      writer.println("\t\t{");
      writer.println(indent() + "restore();");
      writer.println("\t\t}");
      writer.println("\t}");  // Close draw() function

      // Resizing the window reruns draw, which recomputes scale from the new body width.
      writer.println("\twindow.onresize = draw" + canvasId() + ";");  // on resize, redraw.

      writer.println(" </SCRIPT>");

      // When images were embedded, their tags call draw on load, so no direct call is written;
      // otherwise a small script calls draw once.
      if (scriptTail != null) {
         writer.println(scriptTail.toString());
      } else {
         writer.println(" <SCRIPT>");
         writer.println("  draw" + canvasId() + "();");  // redraw once on load.
         writer.println(" </SCRIPT>");
      }

      writer.println(" </BODY>");
      writer.println("</HTML>");
   }

   //=======================================================================
   //==================== Begin drawing methods ============================
   //=======================================================================

   /** Writes a line to the canvas. */
   public void drawLine(UnitValue x1, UnitValue y1, UnitValue x2, UnitValue y2) {
      // Each line gets its own path, so the stroke does not redraw shapes from earlier paths.
      writer.println(indent() + "beginPath();");
      writer.println(indent() + "moveTo(" + formatNumber(x1, environment) + ", " + formatNumber(y1, environment) + ");");
      writer.println(indent() + "lineTo(" + formatNumber(x2, environment) + ", " + formatNumber(y2, environment) + ");");
      writer.println(indent() + "stroke();");
   }

   public void drawRectangle(UnitValue x, UnitValue y, UnitValue width,
                             UnitValue height, boolean filled) {
      // The filled flag picks between the canvas rectangle fill and outline calls; arguments are
      // x, y, width, height in points.
      String type = filled ? "fillRect" : "strokeRect";

      writer.println(indent() + type + "(" + formatNumber(x, environment) + "," +
                     formatNumber(y, environment) + "," +
                     formatNumber(width, environment) + "," +
                     formatNumber(height, environment) +
                     ");");
   }

   public void drawEllipse(UnitValue x, UnitValue y, UnitValue width,
                           UnitValue height, boolean filled) {

      // ellipsePath returns null after a unit-math failure, in which case nothing is drawn.
      String data = ellipsePath(x, y, width, height);
      if (data != null) {
         writer.print(data);

         // Fills use the even-odd rule, which matters only for self-overlapping paths.
         if (filled)
            writer.println(indent() + "fill(\"evenodd\");");
         else
            writer.println(indent() + "stroke();");
      }
   }

   /** Returns a string writing to define an ellipse.  May
    *  return null if the ellipse could not be calculated. */
   private String ellipsePath(UnitValue x, UnitValue y, UnitValue width,
                              UnitValue height) {
      StringBuffer buf = new StringBuffer();

      try {
         // Example: x=0, y=0, width=4, height=2 gives a=2, b=1 and a center at (2,1).
         UnitValue a = UnitMath.halve(width);   // horizontal axis radius
         UnitValue b = UnitMath.halve(height);  // vertical axis

         UnitValue xCenter = UnitMath.add(x, a);
         UnitValue yCenter = UnitMath.add(y, b);

         buf.append(indent() + "beginPath();\n");

         // Since we don't have elliptical arcs in html5 canvas, derive ellipse
         // by stretching a circle
         boolean equal = true;
         try {
            // Only the comparison result matters here; equal axes draw a plain circle with no
            // save, scale or restore.
            equal = (UnitMath.compareUnits(a,b) == 0);
         } catch (IncomparableException cie) {
            // Incomparable axes are treated as equal, so no stretching is done.
         }
         // A yScale of one makes the center division in the arc call a no-op for circles.
         UnitValue yScale = calrira.units.UnitValue2.ONE;

         if (!equal) {
            // Continuing the example, yScale is 1/2 = 0.5, so the circle of radius 2 is squashed
            // to a vertical radius of 1, and the center y of 1 is written as 1/0.5 = 2, which the
            // scale maps back to 1.
            yScale = UnitMath.divide(b, a);
            buf.append(indent() + "save();\n");
            buf.append(indent() + "scale(1, " + formatNumber(yScale, environment) + ");\n");
         }

         // Scale center of circle by y scale.
         buf.append(indent() + "arc(" + formatNumber(xCenter, environment) +
                    "," + formatNumber(UnitMath.divide(yCenter, yScale), environment) + "," +
                    formatNumber(a, environment) + "," +
                    "0, Math.PI*2, true);\n");

         if (!equal) {
            // The restore comes before the caller's fill or stroke; canvas paths keep the
            // stretched geometry they were built with, while the stroke width is not squashed.
            buf.append(indent() + "restore();\n");
         }

         // Only reached when all the unit math succeeded; either exception below logs a message
         // and yields null.
         return new String(buf);

      } catch (NumericException n) {
         environment.outputln(
             "HTMLRenderer:  NumericException when writing ellipse:\n " + n);
      } catch (ConformanceException n) {
         environment.outputln(
             "HTMLRenderer:  ConformanceException when writing ellipse:\n " + n);
      }
      return null;
   }

   public void drawPoly(PointList p, boolean closeIt, boolean filled) {
      String data = polyPath(p, closeIt);
      if (data != null) {
         writer.print(data);

         if (filled)
            writer.println(indent() + "fill(\"evenodd\");");
         else
            writer.println(indent() + "stroke();");
      }
   }

   /** Returns a string writing to define a polygon.  Returns null if
    *  there are fewer than two points. */
   private String polyPath(PointList p, boolean closeIt) {
      // The point count decides whether any path can be built at all.
      int polyPoints = p.getPointCount();

      // Zero or one point gives null, so drawPoly draws nothing and clip skips the clip call.
      if (polyPoints <= 1)
         return null;

      StringBuffer buf = new StringBuffer();

      Point2 pt;

      buf.append(indent() + "beginPath();\n");

      // The first point starts the path; the loop below joins each later point to the one before
      // it.
      pt = p.getPoint(0);
      buf.append(indent() + "moveTo(" + formatNumber(pt.getX(), environment) +
                 ", " + formatNumber(pt.getY(), environment) + ");\n");

      for (int i = 1; i < polyPoints; i++) {
         pt = p.getPoint(i);
         buf.append(indent() + "lineTo(" +
                    formatNumber(pt.getX(), environment) + ", " +
                    formatNumber(pt.getY(), environment) + ");\n");
      }

      // closeIt adds the segment back to the first point; clip always passes true.
      if (closeIt)
         buf.append(indent() + "closePath();\n");

      return new String(buf);
   }

   public void drawGeneralPath(GeneralPath2 path, boolean filled) {

      String data = generalPathString(path);

      if (data != null) {
         writer.print(data);

         if (filled)
            writer.println(indent() + "fill(\"evenodd\");");
         else
            writer.println(indent() + "stroke();");
      }

   }

   /** Returns a string writing to define a general path.  May
    *  return null if the path is empty or could not be calculated. */
   private String generalPathString(GeneralPath2 path) {

      // An empty path returns null, so nothing is drawn and clip skips the clip call.
      int segments = path.segmentCount();

      if (segments == 0)
         return null;

      StringBuffer buf = new StringBuffer();

      // A single beginPath covers all segments, so every subpath is filled or stroked together.
      buf.append(indent() + "beginPath();\n");
      // Passed as the final argument of arc, which the canvas reads as counter-clockwise, and
      // flipped after each ellipse segment, so successive ellipses in one path are traced in
      // alternating directions.
      boolean clockwise = true;

      for (int i = 0; i < segments; i++) {
         try {
            PathSegment seg = path.getSegment(i);

            String segType = seg.getType();

            // Each branch emits the canvas call matching one segment type and moves on to the next
            // segment.
            if (segType == "line") {
               Point2 pt = seg.getPoint(0);
               buf.append(indent() + "lineTo(" +
                          formatNumber(pt.getX(), environment) + ", " +
                          formatNumber(pt.getY(), environment) + ");\n");
               continue;
            }

            if (segType == "moveTo") {
               Point2 pt = seg.getPoint(0);
               buf.append(indent() + "moveTo(" +
                          formatNumber(pt.getX(), environment) + ", " +
                          formatNumber(pt.getY(), environment) + ");\n");
               continue;
            }

            if (segType == "quadratic") {
               // A quadratic segment holds its control point first, then its endpoint.
               Point2 pt = seg.getPoint(0); // control point
               Point2 endPt = seg.getPoint(1); // endpoint

               buf.append(indent() + "quadraticCurveTo(" +
                          formatNumber(pt.getX(), environment) + ", " +
                          formatNumber(pt.getY(), environment) + ", " +
                          formatNumber(endPt.getX(), environment) + ", " +
                          formatNumber(endPt.getY(), environment) + ");\n");
               continue;
            }

            if (segType == "cubic") {
               // A cubic segment holds two control points followed by its endpoint.
               Point2 pt1 = seg.getPoint(0); // first control point
               Point2 pt2 = seg.getPoint(1); // second control point
               Point2 endPt = seg.getPoint(2); // endpoint

               buf.append(indent() + "bezierCurveTo(" +
                          formatNumber(pt1.getX(), environment) + ", " +
                          formatNumber(pt1.getY(), environment) + ", " +
                          formatNumber(pt2.getX(), environment) + ", " +
                          formatNumber(pt2.getY(), environment) + ", " +
                          formatNumber(endPt.getX(), environment) + ", " +
                          formatNumber(endPt.getY(), environment) + ");\n");
               continue;
            }

            // An ellipse segment gives opposite corners; corners (1,1) and (5,3) give width 4,
            // height 2, a=2, b=1 and a center at (3,2), then the same circle-stretching as
            // ellipsePath is used.
            if (segType == "ellipse") {
               Point2 topLeft = seg.getPoint(0);
               Point2 bottomRight = seg.getPoint(1);

               UnitValue width = UnitMath.subtract(bottomRight.getX(), topLeft.getX());
               UnitValue height = UnitMath.subtract(bottomRight.getY(), topLeft.getY());

               UnitValue a = UnitMath.halve(width);   // horizontal axis radius
               UnitValue b = UnitMath.halve(height);  // vertical axis

               UnitValue xCenter = UnitMath.add(topLeft.getX(), a);
               UnitValue yCenter = UnitMath.add(topLeft.getY(), b);

               // Since we don't have elliptical arcs in html5 canvas, derive ellipse
               // by stretching a circle
               boolean equal = true;
               try {
                  equal = (UnitMath.compareUnits(a,b) == 0);
               } catch (IncomparableException cie) {
                  // Incomparable axes are treated as equal, so no stretching is done.
               }
               UnitValue yScale = calrira.units.UnitValue2.ONE;

               if (!equal) {
                  yScale = UnitMath.divide(b, a);
                  buf.append(indent() + "save();\n");
                  buf.append(indent() + "scale(1, " + formatNumber(yScale, environment) + ");\n");
               }

               // Scale center of circle by y coordinate scaling.
               buf.append(indent() + "arc(" + formatNumber(xCenter, environment) +
                          "," + formatNumber(UnitMath.divide(yCenter, yScale), environment) + "," +
                          formatNumber(a, environment) + "," +
                          "0, Math.PI*2, " + clockwise +
                          ");\n");

               clockwise = !clockwise;

               if (!equal) {
                  buf.append(indent() + "restore();\n");
               }


               continue;
            }

            // Points 2 and 3 are taken as the corners of the arc's box, and the angles come from
            // the segment's ArcData.
            if (segType == "ellipticalArc") {
               Point2 radii = seg.getPoint(2);
               Point2 end   = seg.getPoint(3);
               seg.getPoint(4);

               UnitValue minX = radii.getX();
               UnitValue minY = radii.getY();
               UnitValue maxX = end.getX();
               UnitValue maxY = end.getY();

               UnitValue width = UnitMath.subtract(maxX, minX);
               UnitValue height = UnitMath.subtract(maxY, minY);

               UnitValue a = UnitMath.halve(width);   // horizontal axis radius
               UnitValue b = UnitMath.halve(height);  // vertical axis

               UnitValue xCenter = UnitMath.add(minX, a);
               UnitValue yCenter = UnitMath.add(minY, b);

               // The extra data must be an EllipticalArc.ArcData for this segment type, or the
               // cast throws.
               EllipticalArc.ArcData adata = (EllipticalArc.ArcData)seg.getExtraData();

               double start = adata.startAngle;
               double extent = adata.extent;

               // Angles are written negated, with the direction flag true for a positive extent;
               // start 0 and extent 1.5 give arc(..., -0.0, -1.5, true). Only the horizontal
               // radius a is passed.
               String counterClockwise = (extent > 0) ? "true" : "false";

               buf.append(indent() + "arc(" + formatNumber(xCenter, environment) +
                          "," + formatNumber(yCenter, environment) + "," +
                          formatNumber(a, environment) + "," +
                          (-start) + ", " + (-(start+extent)) + ", " + counterClockwise +
                          ");\n");
               continue;
            }

            // Closing draws a line back to the start of the current subpath.
            if (segType == "close") {
               buf.append(indent() + "closePath();\n");
               continue;
            }

            // An unrecognised type is logged and skipped; the remaining segments are still
            // written.
            System.err.println("HTMLRenderer.drawGeneralPath:  Unhandled segment type " + segType);

         } catch (ConformanceException c) {
            // Any unit-math failure on a segment discards the whole path by returning null.
            System.err.println("HTMLRenderer.drawGeneralPath: ConformanceException:\n  " + c);
            return null;
         } catch (NumericException n) {
            System.err.println("HTMLRenderer.drawGeneralPath: NumericException:\n  " + n);
            return null;
         }
      }
      return new String(buf);
   }


   public void drawImage(RasterImage image, UnitValue x1, UnitValue y1,
                         UnitValue width, UnitValue height, IntRect clipBox) {
      // The first image turns on image-driven drawing in finishRender.
      if (scriptTail == null)
         scriptTail = new StringBuffer();

      try {
         String listID = null;
         // Looks up whether this exact image object is already embedded; identity follows the
         // image's own equals and hashCode.
         if (imageIds != null)
            listID = (String)imageIds.get(image);
         else
            imageIds = new Hashtable();

         if (listID == null) {
            // The id is taken before imageCount is bumped below, so each new image gets a distinct
            // id.
            listID = nextImageId();

            // The hidden img tag redraws the canvas once the image has loaded.
            scriptTail.append("   <img id=\"" + listID +
                              "\" onload=\"draw" + canvasId() + "();\"" +
                              " style=\"display:none\" " +
                              "src=\"data:image/png;base64,");
            // The image is embedded once as PNG data in base64, inside the hidden tag's data URL.
            scriptTail.append(GraphicsUtils.toBase64(image, "png", environment));
            scriptTail.append("\">\n");

            imageIds.put(image, listID);
         }

         // Each drawing makes a new Image whose source is copied from the hidden tag, so the data
         // itself appears only once in the page.
         writer.println("\t\t\timg = new Image(" + image.getWidth() + ", " +
                        image.getHeight() + ");");
         writer.println("\t\t\timg.src = document.getElementById(\"" +
                        listID + "\").src;");

         // With no clip box the whole image fills the destination rectangle; otherwise clipBox
         // picks a source rectangle in image pixels, e.g. left 10, top 20, right 60, bottom 50
         // gives source 10,20,50,30.
         if (clipBox == null) {
            writer.println(indent() + "drawImage(img, " +
                           formatNumber(x1, environment) + ", " +
                           formatNumber(y1, environment) + ", " +
                           formatNumber(width, environment) + ", " +
                           formatNumber(height, environment) + ");");
         } else {
            writer.println(indent() + "drawImage(img, " +
                           clipBox.left + "," + clipBox.top + "," +
                           (clipBox.right - clipBox.left) + "," +
                           (clipBox.bottom - clipBox.top) + "," +
                           formatNumber(x1, environment) + ", " +
                           formatNumber(y1, environment) + ", " +
                           formatNumber(width, environment) + ", " +
                           formatNumber(height, environment) + ");");
         }

         // Counts every draw, including reused images.
         imageCount++;

      } catch (calrira.expr.EvaluationException2 e) {
         // All listed failures are logged and the image is skipped; the rest of the drawing
         // continues.
         System.err.println("HTMLRenderer.drawImage:  " + e);
      } catch (calrira.expr.ConversionException c) {
         System.err.println("HTMLRenderer.drawImage:  " + c);
      } catch (calrira.expr.EvaluationException f) {
         System.err.println("HTMLRenderer.drawImage:  " + f);
      } catch (calrira.expr.OutputException o) {
         System.err.println("HTMLRenderer.drawImage:  " + o);
      } catch (calrira.io.EvaluationException f) {
         System.err.println("HTMLRenderer.drawImage:  " + f);
      }
   }

   public void drawText(final String text, UnitValue x, UnitValue y,
                        int horizJust, int vertJust, UnitValue rotationAngle) {

      // Escaping must happen before the text is put inside the double-quoted fillText argument.
      String quotedEscapedText = escapeScriptString(text);

      // When this returns true a save has been emitted, which the restore below must undo.
      boolean isRotated = beginRotation(rotationAngle, x, y);

      String alignment = textAlignment(horizJust, vertJust);

      // Add alignment code
      writer.println(alignment);

      writer.println(indent() + "fillText(\"" + quotedEscapedText +
                     "\", " +
                     formatNumber(x, environment) + ", " +
                     formatNumber(y, environment) + ");"
                     );

      // Only a rotated call has a matching save to undo.
      if (isRotated)
         writer.println(indent() + "restore();");

      writer.println();
   }

   /**
    * Writes the matrix as a canvas transform call, then records the composed matrix so
    * restoreTransform can rebuild it later.
    */
   public void transform(TransformMatrix matrix) {

      String data = indent() + "transform(" +
         formatNumber(matrix.getA(), environment) + "," +
         formatNumber(matrix.getB(), environment) + "," +
         formatNumber(matrix.getC(), environment) + "," +
         formatNumber(matrix.getD(), environment) + "," +
         formatNumber(matrix.getE(), environment) + "," +
         formatNumber(matrix.getF(), environment) + ");";

      writer.println(data);

      // Save this transform so we can undo it later
      TransformMatrix currentTransform =
         (TransformMatrix) transforms.getTopElement();

      TransformMatrix newTransform = matrix;

      // If composing fails, the new matrix alone is pushed, dropping the earlier ones from the
      // record.
      try {
         if (currentTransform != null)
            newTransform = currentTransform.concatenate(matrix);
      } catch (ConformanceException c) {
         environment.outputln("HTMLRenderer.transform:  ConformanceException.");
      } catch (NumericException n) {
         environment.outputln("HTMLRenderer.transform:  NumericException.");
      }

      transforms.push(newTransform);
   }

   /**
    * Only the Java-side stack is marked here; no canvas save is emitted, unlike saveClip.
    */
   public void saveTransform() {
      transforms.save();
   }

   /**
    * After popping back to the saved level, the canvas matrix is reset to the viewport scale from
    * renderBody and the composed matrix still on the stack is applied on top. This relies on the
    * JavaScript variable scale declared in the draw function.
    */
   public void restoreTransform() {
      transforms.restore();

      // Undo all transformations up to this point
      writer.println(indent() + "setTransform(scale,0,0,scale,0,0);");

      // Reapply all transformations that are still active
      TransformMatrix currentTransform =
         (TransformMatrix) transforms.getTopElement();

      // Restore transform
      if (currentTransform != null)
         writer.println(indent() + "transform(" +
                        formatNumber(currentTransform.getA(), environment) + "," +
                        formatNumber(currentTransform.getB(), environment) + "," +
                        formatNumber(currentTransform.getC(), environment) + "," +
                        formatNumber(currentTransform.getD(), environment) + "," +
                        formatNumber(currentTransform.getE(), environment) + "," +
                        formatNumber(currentTransform.getF(), environment) + ");");
   }

   /**
    * Horizontal codes 1 and 2 map to start and end, and any other value to center; vertical codes
    * 3, 1 and 2 map to alphabetic, top and bottom, and any other value to middle. Codes 0 and 3
    * give center and alphabetic.
    */
   private String textAlignment(int horizJust, int vertJust) {
      // Map horizontal justification
      StringBuffer buf = new StringBuffer();
      buf.append(indent());
      switch (horizJust) {
         default:
            buf.append("textAlign=\"center\";\n");
            break;

         case 1:
            buf.append("textAlign=\"start\";\n");
            break;

         case 2:
            buf.append("textAlign=\"end\";\n");
            break;
      }

      // Map vertical justification
      buf.append(indent());
      switch (vertJust) {
         default:
            // The second statement has no newline since drawText prints the result with println.
            buf.append("textBaseline=\"middle\";");
            break;

         case 3:
            buf.append("textBaseline=\"alphabetic\";");
            break;

         case 1:
            buf.append("textBaseline=\"top\";");
            break;

         case 2:
            buf.append("textBaseline=\"bottom\";");
            break;
      }

      return new String(buf);
   }


   /**
    * Prepare for rotation, if necessary.
    *
    * @return true if rotation was prepared and you should clean up after rendering, false if no rotation is necessary.
    */
   private boolean beginRotation(UnitValue rotationAngle, UnitValue x, UnitValue y) {

      // A null angle means no rotation and no save.
      if (rotationAngle == null)
         return false;

      try {
         // Dividing by the radian unit turns an angle in any angle unit into its plain count of
         // radians.
         UnitValue radianAngle = UnitMath.divide(rotationAngle, GraphicsUtils.getRadian(environment));

         // If angle is zero, don't rotate
         if (UnitMath.compareUnits(radianAngle, calrira.units.UnitValue2.ZERO) == 0)
            return false;

         try {
            writer.println(indent() + "save();");
            // Translating to the anchor, rotating by the negated angle and translating back makes
            // the text turn about its own (x, y) point.
            writer.println(indent() + "translate(" +
                           formatNumber(x, environment) +
                           ", " + formatNumber(y, environment) + ");");

            writer.println(indent() + "rotate(" +
                           formatNumber(UnitMath.negate(radianAngle), environment) + ");");

            writer.println(indent() + "translate(" +
                           formatNumber(UnitMath.negate(x), environment) +
                           ", " + formatNumber(UnitMath.negate(y), environment) + ");");

            // True tells drawText to emit the matching restore.
            return true;
         } catch (NumericException n) {
            System.err.println("HTMLRenderer.makeRotate: Numeric Exception:\n   " + n);
         }
         return true;
      } catch (ConformanceException c) {
         System.err.println("HTMLRenderer.makeRotate: Conformance Exception:\n   " + c);
         // A conformance failure comes before any save is written, so no restore is requested.
         return false;
      } catch (NumericException n) {
         System.err.println("HTMLRenderer.makeRotate: Numeric Exception:\n   " + n);
         return true;
      } catch (IncomparableException i) {
         System.err.println("HTMLRenderer.makeRotate: Numeric Exception:\n   " + i);
         return true;
      }

   }

   /** Set the current rendering color ("paint") */
   public void setColor(Color2 c) {
      // The superclass keeps the current color so getColor can return it later.
      super.setColor(c);
      String data = formatColor(c);

      // One chained statement sets both stroke and fill style to the same color.
      writer.println(indent() + "strokeStyle=" + contextName() + ".fillStyle=\"" + data + "\";");

   }

   /** Set the font */
   public void setFont(final String family, int style, UnitValue size) {
      super.setFont(family, style, size);

      // Style bit 1 adds bold and bit 2 adds italic; style 3 at 12 points gives "bold italic 12px
      // " followed by the mapped family, since sizes in points are written as px.
      writer.println(indent() + "font = \"" +
                     (((style & 1) != 0) ? "bold " : "") +
                     (((style & 2) != 0) ? "italic " : "") +
                     formatNumber(size, environment) + "px " +
                     mapFontFamily(family) + "\";");
   }

   /** Set the stroke width */
   public void setStroke(UnitValue strokeWidth) {
      super.setStroke(strokeWidth);

      // The width goes through formatNumber, so a length becomes points.
      writer.println(indent() + "lineWidth = " +
                     formatNumber(strokeWidth, environment) + ";");
   }

   public void setAntialiased(boolean antialiased) {
      // Not supported for canvas output.
   }

   public void setAntialiasedText(boolean antialiasedText) {
      // Not supported for canvas output.
   }

   public void setAlpha(double alpha) {
      super.setAlpha(alpha);

      // Alpha is written as a raw double with no unit conversion.
      writer.println(indent() + "globalAlpha = " + alpha + ";");
   }

   public void setBackgroundColor(Color2 c) {
      super.setBackgroundColor(c);

      // The current color is restored after painting, so later shapes keep the caller's color and
      // not the background.
      Color2 savedColor = getColor();
      setColor(c);
      // Paints the whole image rectangle, in points, with the background color.
      writer.println(indent() + "fillRect(0, 0, " +
                     formatNumber(imageWidth, environment) + "," +
                     formatNumber(imageHeight, environment) + ");");
      setColor(savedColor);
   }

   public void clip(ScalableShape clipSShape) {
      boolean cannotDoClip = false;

      // Make a clip path by making a path and then clipping to it
      writer.println(indent() + "beginPath();");

      BoundingBox bounds = clipSShape.getBounds();

      // Rectangles clip to their bounds directly; other shapes rebuild their outline through the
      // same path helpers used for drawing.
      if (clipSShape instanceof RectangleShape) {
         writer.println(indent() + "rect(" +
                        formatNumber(bounds.getX(), environment) + "," +
                        formatNumber(bounds.getY(), environment) + "," +
                        formatNumber(bounds.getWidth(), environment) + "," +
                        formatNumber(bounds.getHeight(), environment) + ");");
      } else if (clipSShape instanceof EllipseExpression) {
         // Use the bounds of the ellipse.
         bounds = ((EllipseExpression) clipSShape).getBounds();

         String data = ellipsePath(bounds.getX(), bounds.getY(),
                                   bounds.getWidth(), bounds.getHeight());
         if (data != null) {
            writer.print(data);
         } else
            cannotDoClip = true;

      } else if (clipSShape instanceof PolyShapeExpression) {
         PointList floatPolygon = ((PolyShapeExpression) clipSShape).getPolygon();

         String data = polyPath(floatPolygon, true);
         if (data != null) {
            writer.print(data);
         } else
            cannotDoClip = true;
      } else if (clipSShape instanceof GeneralPath2) {
         String data = generalPathString((GeneralPath2) clipSShape);
         if (data != null) {
            writer.print(data);
         } else
            cannotDoClip = true;
      } else {
         // Display a warning message for other shapes.
         cannotDoClip = true;
         // Other shape kinds are reported and leave the clip unchanged.
         System.err.println("HTMLRenderer.clip:  Cannot clip to " + clipSShape.getOperatorName());
      }

      // The clip is only applied when a path was built, using the even-odd rule like the fills.
      if (!cannotDoClip)
         writer.println(indent() + "clip(\"evenodd\");");

   }

   public void saveClip() {
      // Canvas save also records the transform and styles, so restoreClip rolls those back too.
      writer.println(indent() + "save();");
   }

   public void restoreClip() {
      // Must pair with an earlier saveClip, or it pops state saved elsewhere, such as the outer
      // save from renderBody.
      writer.println(indent() + "restore();");
   }


   //=======================================================================
   //==================== Helper functions =================================
   //=======================================================================

   private String canvasId() {
      // A null drawing id falls back to canvas1.
      return (drawingId == null) ? "canvas1" : drawingId;
   }

   private String nextImageId() {
      // Concatenates the canvas id with imageCount, as in "canvas1" plus 0 giving "canvas10".
      return canvasId() + imageCount;
   }

   private String contextName() {
      // The name is fixed to "c" once and then reused by every emitted statement.
      if (contextVarName == null)
         contextVarName = "c";
      return contextVarName;
   }

   /** Return the string of indentation and context name used to
    *  indent lines properly. */
   private String indent() {
      // Built once and cached, since the context name never changes after the first call.
      if (indentPrefix == null)
         indentPrefix = "\t\t\t" + contextName() + ".";
      return indentPrefix;
   }


   private String titleElement() {
      // A null title falls back to a fixed title; the text is XML-escaped before being put in the
      // element.
      String t = (title == null) ? "Calrira Graphics" : title;
      return "<TITLE>" + calrira.text.XmlEscaper.escape(t) + "</TITLE>";
   }




   /** Convert a UnitValue to a string.  If the unit has dimensions, do
    *  not return the units. */
   protected String formatNumber(UnitValue v, Environment env) {
      // Lengths conformal to an inch are multiplied by scaleUnit, so 1 inch is written as 72;
      // plain numbers such as scale factors pass through as they are. A numeric failure is logged
      // and yields an empty string.
      try {
         UnitValue v2;

         // If the formatting dimension is length, convert to 72ths of an inch.
         if (UnitMath.isConformal(v, GraphicsUtils.getInch(env)))
            v2 = UnitMath.multiply(v, scaleUnit);
         else
            v2 = v;

         return formatCoordinate(v2, env);
      } catch (NumericException n) {
         env.outputln(
             "HTMLRenderer:  Numeric exception when writing coordinates:\n  " + n);
         return "";
      }
   }

   /** Convert a UnitValue to a int coordinate string.  If the unit has dimensions, do
    *  not return the units. */
   protected String intCoord(UnitValue v, Environment env) {
      try {
         UnitValue v2;

         // If the formatting dimension is length, convert to 72ths of an inch.
         if (UnitMath.isConformal(v, GraphicsUtils.getInch(env)))
            v2 = UnitMath.multiply(v, scaleUnit);
         else
            v2 = v;

         // Truncation drops the fraction: 8.5 inches becomes 612, and 612.9 points would also give
         // 612.
         return UnitMath.formatValue(UnitMath.truncate(v2), env.getDimensionManager());
      } catch (NumericException n) {
         env.outputln(
             "HTMLRenderer:  Numeric exception when writing coordinates:\n  " + n);
         return "";
      } catch (calrira.errors.ConformanceException n) {
         env.outputln(
             "HTMLRenderer.intCoord:  Unit had unexpected dimensions");
         return "";
      }

   }

   /** Convert a UnitValue to a quoted int coordinate string.  If the unit has dimensions, do
    *  not return the units. */
   protected String quotedIntCoord(UnitValue v, Environment env) {
      // Wraps the value for use as an HTML attribute, such as the canvas width and height.
      return "\"" + intCoord(v, env) + "\"";
   }


   /**
    * Escapes text for the inside of a double-quoted JavaScript string in a SCRIPT element:
    * backslashes, quotes and line ends get backslash escapes, and '<', '>' and '&' become Unicode
    * escapes so that the text can never close the SCRIPT element.
    */
   private static String escapeScriptString(String text) {
      // Sized a little larger than the input, since escapes only lengthen the text.
      StringBuffer sb = new StringBuffer(text.length() + 16);
      for (int i = 0; i < text.length(); i++) {
         char c = text.charAt(i);
         switch (c) {
            case '\\': sb.append("\\\\"); break;
            case '"':  sb.append("\\\""); break;
            case '\'': sb.append("\\'"); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '\t': sb.append("\\t"); break;
            case '<':  sb.append("\\u003C"); break;
            case '>':  sb.append("\\u003E"); break;
            case '&':  sb.append("\\u0026"); break;
            default:
               if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                  String hex = Integer.toHexString(c);
                  sb.append("\\u");
                  for (int k = hex.length(); k < 4; k++)
                     sb.append('0');
                  sb.append(hex);
               } else {
                  sb.append(c);
               }
         }
      }
      return sb.toString();
   }
}
