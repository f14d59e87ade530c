package calrira.graphics;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.EvaluationException2;
import calrira.expr.GraphicsExpression;
import calrira.errors.ConformanceException;
import calrira.interval.NumericException;
import calrira.text.TextUtils;
import calrira.text.XmlEscaper;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * This class generates SVG images.
 */

public class SvgRenderer extends SgmlRenderer {

    /**
     * The number of group (g) tags that we currently have open in the body of
     * the document.  This allows us to indent correctly for readable output and
     * to know how many tags to close out when finishing the rendering.
     */

    private int groupDepth;


    /**
     * This creates a new SVG renderer.  See {@link ImageFileArguments} for a description of the
     * arguments.
     */
    public SvgRenderer(Environment env, ImageFileArguments iFA) throws EvaluationException2 {
        // Unpacks the argument bundle into the full constructor.
        this(env, iFA.width, iFA.height, iFA.source, iFA.format, iFA.transparent, iFA.title, iFA.drawingId, iFA.compressed);
    }

    protected SvgRenderer(Environment env, UnitValue newWidth,
                          UnitValue newHeight, Object newSource,
                          String newFormat, boolean newTransparent,
                          String newTitle, String newDrawingId,
                          boolean newCompressed)
                          throws EvaluationException2 {

        super(env, newWidth, newHeight, newSource, newFormat, newTransparent,
              newTitle, newDrawingId, newCompressed);

        // A new renderer starts with no g groups open.
        groupDepth = 0;

        // Both transform and clip saves share this one stack.
        transformStack = new SaveStack(env);

    }


    /**
     * Draw a line from (x1, y1) to (x2, y2) using the current color.
     *
     */
    public void drawLine(UnitValue x1, UnitValue y1, UnitValue x2, UnitValue y2) {
        String styleAtts;

        // Lines are stroked with no fill.
        styleAtts = styleAttributes(color, false, false, stroke, environment);

        writer.println("  <line x1=" + formatQuoted(x1, environment) +
                       " y1=" + formatQuoted(y1, environment) +
                       " x2=" + formatQuoted(x2, environment) +
                       " y2=" + formatQuoted(y2, environment) +
                       styleAtts + " />");
    }


    /**
     * Draw a rectangle whose upper-left corner is (x, y), and whose
     * lower-right corner is (x+width, y+height) using the current color,
     * setting the pixels in the rectangle.  If filled is true, then the
     * rectangle will be solid.
     *
     */
    public void drawRectangle(UnitValue x, UnitValue y, UnitValue width, UnitValue height, boolean filled) {
        String styleAtts;

        styleAtts = styleAttributes(color, true, filled, stroke, environment);

        writer.println("  <rect x=" + formatQuoted(x, environment) +
                       " y=" + formatQuoted(y, environment) +
                       " width=" + formatQuoted(width, environment) +
                       " height=" + formatQuoted(height, environment) +
                       styleAtts + " />");
    }


    /**
     * Draw an ellipse whose bounding box has its upper-left corner at (x, y)
     * and its lower-right corner at (x+width, y+height) using the current
     * color.  If filled is true, then the oval will be solid.
     *
     */
    public void drawEllipse(UnitValue x, UnitValue y, UnitValue width,
                            UnitValue height, boolean filled) {
        String styleAtts;
        UnitValue radX, radY;
        UnitValue centerX, centerY;

        styleAtts = styleAttributes(color, true, filled, stroke, environment);

        try {
            // Converts the bounding box to the center and radii form that SVG uses. Example: x =
            // 10, y = 20, width 6 and height 4 give cx 13, cy 22, rx 3, ry 2.
            radX = UnitMath.halve(width);
            radY = UnitMath.halve(height);
            centerX = UnitMath.add(x, radX);
            centerY = UnitMath.add(y, radY);

            writer.println("  <ellipse cx=" +
                           formatQuoted(centerX, environment) +
                           " cy=" + formatQuoted(centerY, environment) +
                           " rx=" + formatQuoted(radX, environment) +
                           " ry=" + formatQuoted(radY, environment) +
                           styleAtts + " />");
        } catch (NumericException ne) {
            // On failure the ellipse is skipped and only a message is printed.
            environment.outputln("SVGRenderer:  NumericException when writing ellipse:\n " + ne);
        } catch (ConformanceException ce) {
            environment.outputln("SVGRenderer:  ConformanceException when writing ellipse:\n " + ce);
        }
    }


    /**
     * Draw a polygon or poly line through the specified PointList, with the
     * specified color, and filling the object if filled = true.  Draws a
     * closed polygon if closed = true, otherwise a polyline.
     *
     */
    public void drawPoly(PointList poly, boolean closed, boolean filled) {
        String styleAtts;
        String elementName;

        // Fill is decided only by "filled". An unfilled polygon is drawn as an outline.
        styleAtts = styleAttributes(color, closed, filled, stroke, environment);

        if (closed)
            elementName = "polygon";
        else
            elementName = "polyline";

        // Every point is followed by a space, so the list ends with a trailing space, which SVG
        // accepts.
        writer.print(" <" + elementName + styleAtts + "\n    points=\"");

        for (int i=0, len = poly.pointCount(); i < len; i++) {
            Point2 p = poly.getPoint(i);
            writer.print(formatCoordinates(p.getX(), scaleX) + "," +
                         formatCoordinates(p.getY(), scaleY) + " ");
        }
        writer.println("\" />");
    }


    /**
     * Builds a general path from the specified path segments.
     *
     */
    public void drawGeneralPath(GeneralPath2 thePath, boolean closed) {
        String styleAtts;

        String pathData;

        // The closed flag is passed as "filled", so a closed path is always filled with no stroke,
        // and an open path is stroked with no fill.
        styleAtts = styleAttributes(color, false, closed, stroke, environment);

        pathData = buildPathData(thePath, styleAtts);

        if (pathData != null)
            writer.print(pathData);
    }


    /**
     * Converts the path data specified as path segments to SVG path data.
     *
     */
    public String buildPathData(GeneralPath2 thePath, String styleAtts) {
        // A null style is treated as no style, which is how clipShapeElement calls this method.
        if (styleAtts == null)
            styleAtts = "";

        StringBuffer pathData = new StringBuffer();


        // When scaling, the path gets its own nested svg element with the same 1000 x 1000 viewBox
        // that renderBody uses. The closing tag below must test the same condition.
        if (scaleX != null || scaleY != null) {
            pathData.append(" <svg x=\"0\" y=\"0\"" +
                            " width=" + formatQuoted(imageWidth, environment) +
                            " height=" + formatQuoted(imageHeight, environment) +
                            " viewBox=\"0 0 " +
                            1000 + " " + 1000 +
                            "\"" + ">\n");
        }

        // Commands in the path data:
        //   M = moveto
        //   L = lineto
        //   Q = quadratic bezier
        //   C = cubic bezier
        //   A = elliptical arc
        //   Z = closepath


        pathData.append("  <path fill-rule=\"evenodd\" " + styleAtts +
                               "\n d=\"");

        for (int pathInd=0, numPaths=thePath.segmentCount();
                pathInd < numPaths; pathInd++) {
                    try {
                        Point2 p1,p2,p3;
                        PathSegment segment = thePath.getSegment(pathInd);
                        String segType = segment.getType();
                        if (segType == "line") {
                            p1 = segment.getPoint(0);
                            pathData.append("L " + formatCoordinates(p1.getX(), scaleX) + " " + formatCoordinates(p1.getY(), scaleY) + " ");
                        } else if (segType == "moveTo") {
                            p1 = segment.getPoint(0);
                            pathData.append("M " + formatCoordinates(p1.getX(), scaleX) + " " + formatCoordinates(p1.getY(), scaleY) + " ");
                        } else if (segType == "quadratic") {
                            p1 = segment.getPoint(0);
                            p2 = segment.getPoint(1);
                            pathData.append("Q " +
                                            formatCoordinates(p1.getX(), scaleX) + " " +
                                            formatCoordinates(p1.getY(), scaleY) + " " +
                                            formatCoordinates(p2.getX(), scaleX) + " " +
                                            formatCoordinates(p2.getY(), scaleY) + " ");

                        } else if (segType == "cubic") {
                            p1 = segment.getPoint(0);
                            p2 = segment.getPoint(1);
                            p3 = segment.getPoint(2);
                            pathData.append("C " +
                                            formatCoordinates(p1.getX(), scaleX) + " " +
                                            formatCoordinates(p1.getY(), scaleY) + " " +
                                            formatCoordinates(p2.getX(), scaleX) + " " +
                                            formatCoordinates(p2.getY(), scaleY) + " " +
                                            formatCoordinates(p3.getX(), scaleX) + " " +
                                            formatCoordinates(p3.getY(), scaleY) + " ");

                        } else if (segType == "ellipse") {
                            // An ellipse is drawn by three steps:
                            //  1. Moveto the right point
                            //  2. Elliptical arc to the left point
                            //  3. Elliptical arc to the right point

                            p1 = segment.getPoint(0);
                            // Drawn as two half-ellipse arcs because an SVG arc whose start and
                            // end points are the same draws nothing. Start at the right edge
                            // (p2.x, yMid), arc to the left edge, then arc back. Example: p1 = (0,
                            // 0) and p2 = (4, 2) give rX = 2, rY = 1, yMid = 1, so "M 4 1 A 2 1 0
                            // 0 0 0 1 A 2 1 0 0 0 4 1".
                            p2 = segment.getPoint(1);

                            // Radius X
                            UnitValue rX = UnitMath.halve(UnitMath.subtract(p2.getX(), p1.getX()));

                            // Radius Y
                            UnitValue rY = UnitMath.halve(UnitMath.subtract(p2.getY(), p1.getY()));

                            // Y Midpoint
                            UnitValue yMid = UnitMath.halve(UnitMath.add(p1.getY(), p2.getY()));

                            pathData.append("M " +
                                            formatCoordinates(p2.getX(), scaleX) + " " +
                                            formatCoordinates(yMid, scaleY) + " " +
                                            "A " +
                                            formatCoordinates(rX, scaleX) + " " +
                                            formatCoordinates(rY, scaleY) + " " +
                                            "0 0 0 " +  // x-rotation large-flag sweep-flag
                                            formatCoordinates(p1.getX(), scaleX) + " " +
                                            formatCoordinates(yMid, scaleY) + " " +
                                            "A " +
                                            formatCoordinates(rX, scaleX) + " " +
                                            formatCoordinates(rY, scaleY) + " " +
                                            "0 0 0 " +  // x-rotation large-flag sweep-flag
                                            formatCoordinates(p2.getX(), scaleX) + " " +
                                            formatCoordinates(yMid, scaleY) + " ");
                        } else if (segType == "ellipticalArc") {
                            // Points 2 and 3 are the corners that fix the radii, and point 4 is
                            // the arc's end point. No moveto is written, so the arc starts from
                            // the current point left by the preceding segment.
                            p1 = segment.getPoint(2);
                            p2 = segment.getPoint(3);
                            p3 = segment.getPoint(4);

                            // Radius X
                            UnitValue rX = UnitMath.halve(UnitMath.subtract(p2.getX(), p1.getX()));

                            // Radius Y
                            UnitValue rY = UnitMath.halve(UnitMath.subtract(p2.getY(), p1.getY()));

                            // Large flag:  if the sweep angle of the arc is greater than
                            // 180 degrees, set this to true. If it's 180 or less, set it to false.
                            EllipticalArc.ArcData ad = (EllipticalArc.ArcData) segment.getExtraData();

                            // Worked values: a sweepAngle of -3π/2 gives largeFlag 1 and sweepFlag
                            // 1. A sweepAngle of exactly π gives largeFlag 0.
                            int largeFlag = 0;
                            if (Math.abs(ad.sweepAngle) > Math.PI)
                                largeFlag = 1;

                            // Sweep flag:  if the angle is positive, set this to 0, otherwise 1
                            int sweepFlag;
                            if (ad.sweepAngle > 0)
                                sweepFlag = 0;
                            else
                                sweepFlag = 1;

                            pathData.append(
                                            "A " +
                                            formatCoordinates(rX, scaleX) + " " +
                                            formatCoordinates(rY, scaleY) + " " +
                                            "0 " +  // x-rotation
                                            largeFlag + " " +
                                            sweepFlag + " " +
                                            formatCoordinates(p3.getX(), scaleX) + " " +
                                            formatCoordinates(p3.getY(), scaleY));
                        } else if (segType == "close") {
                            pathData.append("Z ");
                        } else {
                           System.err.println("SVGRenderer.drawGeneralPath:  Unhandled segment type " + segType);
                        }
                    } catch (ConformanceException ce) {
                        System.err.println("SVGRenderer.drawGeneralPath: ConformanceException:\n  " + ce);
                        // Any failing segment discards the whole path. drawGeneralPath then writes
                        // nothing, and clipShapeElement falls back to an empty string.
                        return null;
                    } catch (NumericException ne) {
                        System.err.println("SVGRenderer.drawGeneralPath: NumericException:\n  " + ne);
                        return null;
                    }
        }

        pathData.append("\" />\n");


        if (scaleX != null || scaleY != null) {
            pathData.append(" </svg>\n");
        }

        return new String(pathData);
    }



    /**
     * Draws the specified image to the specified location in the image with its
     * upper left corner at (x,y).
     *
     */
    public void drawImage(RasterImage image, UnitValue x, UnitValue y,
                          UnitValue width, UnitValue height, IntRect boundingBox) {
                              
        try {
            String encoded = GraphicsUtils.toBase64(image, "png", environment);
            writer.print("  <image x=" + formatQuoted(x, environment) +
                         " y=" + formatQuoted(y, environment) +
                         " width=" + formatQuoted(width, environment) +
                         " height=" + formatQuoted(height, environment));


            // Oh, nice!  The SVG spec says that we can use the xlink:href attribute
            // with a data: URL label to incorporate binary images.
            writer.print(" id=\"" + (drawingId == null ? null : XmlEscaper.escape(drawingId)) + "\"" +
                         " xlink:href=\"data:image/png;base64,");

            writer.print(encoded);

            writer.println("\" />");

        } catch (EvaluationException2 ee) {
            System.err.println("SVGRenderer.drawImage:  Security exception:\n  " + ee);
            // The image is encoded before its tag is written, so a security failure here leaves
            // no partial element behind.
            return;
        } catch (ConversionException ce) {
            System.err.println("SVGRenderer.drawImage:  " + ce);
        } catch (EvaluationException ee2) {
            System.err.println("SVGRenderer.drawImage:  " + ee2);
        } catch (calrira.expr.OutputException oe) {
            System.err.println("SVGRenderer.drawImage:  " + oe);
        } catch (calrira.io.EvaluationException ee3) {
            System.err.println("SVGRenderer.drawImage:  " + ee3);
        }
    }



    /**
     * Renders the specified text. The x and y arguments are an alignment
     * point, whose position relative to the text is determined by the horizAlign
     * and vertAlign arguments. See {@link calrira.graphics.TextAlignment}
     * for the alignment options.
     *
     */
    public void drawText(String text, UnitValue x, UnitValue y, int horizAlign,
                         int vertAlign, UnitValue rotate) {
        String styleAtts;

        // Text is styled as filled, so glyphs are painted with the current color and no stroke.
        styleAtts = styleAttributes(color, true, true, stroke, environment);

        String theText = XmlEscaper.escape(text);

        // Font style bits: 1 = bold, 2 = italic
        writer.println("  <text x=" + formatQuoted(x, environment) +
                       " y=" + formatQuoted(y, environment) +
                       ((fontFamily == null) ? "" :
                                    (" font-family=\"" + XmlEscaper.escape(mapFontFamily(fontFamily)) + "\"")) +
                       (((fontStyle & 1) != 0) ? " font-weight=\"bold\"" : "") +
                       (((fontStyle & 2) != 0) ? " font-style=\"italic\"" : "") +
                       ((fontSize == null) ? "" : (" font-size=" + formatQuoted(fontSize, environment))) +
                       (antialiasedText ? "" : " text-rendering=\"optimizeSpeed\"") +
                       textAlignment(horizAlign, vertAlign) +
                       rotateAttribute(rotate, x, y) +
                       styleAtts + ">" + theText +
                       "</text>");
    }


    /**
     * Generate the common set of SVG attributes that can be applied to all
     * paths and text.  This includes opacity / alpha values and whether or not
     * the objects are filled.
     *
     * @param paint the Paint object (solid or otherwise)
     * @param closed if true, this object is a closed object, like an enclosed ellipse
     * @param filled if true, the interior of this shape is to be filled.
     * @param strokeWidth the width to use for strokes when drawing lines, curves,
     *    and text.
     */
    private String styleAttributes(Color2 paint, boolean closed, boolean filled,
                                   UnitValue strokeWidth, Environment environment) {
        String paintString;
        String alphaString = "";

        // The paint's fraction is multiplied by the renderer-wide alpha. Example: 0.5 × 0.5 gives
        // opacity="0.25". A product of 1.0 or more writes nothing, since 1 is the SVG default.
        double alphaVal = GraphicsUtils.getByteFraction(paint) * alpha;

        // Suppress spec if it's going to be a default value.
        if (alphaVal < 1.0)
            alphaString = " opacity=\"" + GraphicsUtils.formatNumber(alphaVal) + "\"";

        String strokeWidthString = "";
        if (strokeWidth != null)
            strokeWidthString = " stroke-width=" + formatQuoted(strokeWidth, environment);

        // A filled shape gets stroke="none", so any stroke-width written with it has no visible
        // effect.
        if (filled) {
            paintString = " fill=" +
                                  formatHexColor(paint) +
                                  " stroke=\"none\"" +
                                  alphaString + strokeWidthString;
        } else {
            paintString = " fill=\"none\" stroke=" + formatHexColor(paint) + alphaString + strokeWidthString;
        }

        // Only specify shape-rendering if we need to turn off antialiasing.
        if (!antialiased)
            paintString = paintString + " shape-rendering=\"crispEdges\"";

        return paintString;
    }


    /**
     * Renders the body of the file.  Just starts the svg tag.
     *
     */
    protected void renderBody() {
        // Each render starts with no open groups. clipCounter is not reset, so clip ids stay
        // unique for the life of this renderer.
        groupDepth = 0;

        String vbString;

        // When scaling, set up a 1000 x 1000 virtual viewport.
        if (scaleX != null || scaleY != null) {
            vbString = " viewBox=\"0 0 " +
                      1000 + " " + 1000 + "\"";
        } else {
            vbString = "";
        }

        writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
        writer.println("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" " +
                       "\"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">");


        // The xlink namespace is declared here because drawImage writes xlink:href.
        writer.println(" <svg width=" + formatQuoted(imageWidth, environment) +
                       " height=" + formatQuoted(imageHeight, environment) +
                       vbString +
                       " version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\"" +
                       " xmlns:xlink=\"http://www.w3.org/1999/xlink\" >");
    }

    /**
     * Finish the rendering by ending the transform group and completing the SVG
     * image.
     *
     */
    protected void finishRender() {
        // Every open transform and clip group must be closed before the root svg, or the XML would
        // not nest.
        endAllGroups();

        writer.println(" </svg>");
    }


    /**
     * Begins a group with the specified transform, and increments the
     * groupDepth so that we know how many groups to close later on.
     *
     */
    private void beginTransform(TransformMatrix matrix) {
        // The depth is raised first so that this group's opening tag is indented one level deeper
        // than its parent's.
        groupDepth++;
        try {
            UnitValue[] compound = matrix.getMatrixValues(getDeviceResolution());


            writer.print("  " + TextUtils.repeat(" ", groupDepth) + "<g transform=\"matrix(");

            // SVG matrix() takes exactly six values, a b c d e f, so compound must hold at least
            // six entries.
            for (int i = 0; i <= 5; i++) {
                writer.print(SgmlRenderer.formatCoordinate(compound[i], environment));

                if (i < 5)
                    writer.print(", ");
            }

            writer.println(")\">");

        } catch (NumericException ee) {
            environment.outputln("SVGRenderer.makeTransform: Numeric exception:\n  " + ee);
            groupDepth--;
        }
    }


    private void endGroup() {
        // The tag is printed before the decrement so that it lines up with its opening g.
        writer.println("  " + TextUtils.repeat(" ", groupDepth) + "</g>");
        groupDepth--;
    }


    /**
     * Closes all transform groups, bringing the groupDepth back to zero.
     *
     */
    private void endAllGroups() {
        while (groupDepth > 0)
            endGroup();
    }


    /**
     * Applies the specified transform to the current transform attribute.
     * This implementation simply puts the specified shape in a group with a
     * transform attribute.  A more capable impelementation could take
     * the current transform of the graphics renderer and apply that to the
     * current item.
     *
     */
    public void transform(TransformMatrix matrix) {
        beginTransform(matrix);
    }


    //////////////////  Specific routines for transform and clip handling

    private SaveStack transformStack;

    /**
     * Save the current transform stack so that it can be restored later.
     *
     */
    public void saveTransform() {
        // We need to keep track of the number of g tags inserted so we can
        // pop back to the current level when restoring the transform.
        transformStack.push(new Integer(groupDepth));
        transformStack.save();
    }

    /**
     * Restore the transform stack to the last saved location.
     *
     */
    public void restoreTransform() {
        transformStack.restore();
        // The group depth recorded by the matching save is read back here. Only groups opened
        // since that save are closed, innermost first.
        Integer newVal = (Integer) transformStack.getTopElement();

        while (groupDepth > newVal.intValue())
            endGroup();
    }




/************************** Clip regions **************************/

    private int clipCounter = 0;

    /**
     * Sets the clip region to the specified shape.  The shape must evaluate to two-dimensional
     * graphics with closed, fillable regions.
     *
     */
    public void clip(ScalableShape expr) {
        // The depth and counter are raised before the defs are built, so the clip definition is
        // indented one level deeper. Each clip gets a fresh id: clippath1, clippath2 and so on.
        groupDepth++;
        clipCounter++;
        // This group stays open until restoreClip, restoreTransform or finishRender closes it
        // through endGroup.
        writer.print (clipDefinition(expr, clipCounter) +
                      "  " + TextUtils.repeat(" ", groupDepth) +
                      TextUtils.repeat(" ", groupDepth+1) +
                      "<g clip-rule=\"evenodd\" clip-path=\"url(#clippath" + clipCounter + ")\">\n");
    }


    /**
     * Save the current clip stack so that it can be restored later.
     *
     */
    public void saveClip() {
        // We need to keep track of the number of g tags inserted so we can
        // pop back to the current level when restoring the clip.
        transformStack.push(new Integer(groupDepth));
        transformStack.save();
    }

    /**
     * Restore the clip stack to the last saved location.
     *
     */
    public void restoreClip() {
        transformStack.restore();
        Integer newVal = (Integer) transformStack.getTopElement();

        while (groupDepth > newVal.intValue())
            endGroup();
    }


    /**
     * Generate a <defs> element that contains a clipPath with the specified ID.
     * This is a reusable clip path that can be used with the clip-path
     * attribute.
     *
     */
    private String clipDefinition(GraphicsExpression expr, int id) {
        // Indentation runs in steps: defs at depth+2, clipPath at depth+3 and the shape at
        // depth+4.
        String clipObject = clipShapeElement(expr, groupDepth+4);
        String indent1 = TextUtils.repeat(" ", groupDepth + 2);
        String indent2 = TextUtils.repeat(" ", groupDepth + 3);

        return indent1 + "<defs>\n" +
               indent2 +
               "<clipPath id=\"clippath" + id + "\">\n" +
               clipObject + "\n" +
               indent2 + "</clipPath>\n" +
               indent1 + "</defs>\n";
    }


    /**
     * Return a string containing the SVG clip object for this expression.
     *
     */
    private String clipShapeElement(GraphicsExpression expr, int indentLevel) {
        // When generating the clipPath definition, we don't really care what
        // sort of color is used.  All that matters is that the geometric
        // definition matches the expression.

        BoundingBox bounds = expr.getGraphics().getBounds();

        // Rectangles and ellipses are rebuilt from the expression's bounding box. Color is
        // ignored, because only geometry matters inside a clipPath.
        if (expr instanceof RectangleShape) {
            return TextUtils.repeat(" ", indentLevel) + "<rect x=" +
                    formatQuoted(bounds.getLeft(), environment) +
                    " y=" + formatQuoted(bounds.getTop(), environment) +
                    " width=" + formatQuoted(bounds.getWidth(), environment) +
                    " height=" + formatQuoted(bounds.getHeight(), environment) + " />";
        } else if (expr instanceof EllipseExpression) {
            return TextUtils.repeat(" ", indentLevel) + "<ellipse cx=" +
                    formatQuoted(bounds.getCenterX(), environment) +
                    " cy=" + formatQuoted(bounds.getCenterY(), environment) +
                    " rx=" + formatQuoted(UnitMath.halve(bounds.getWidth()), environment) +
                    " ry=" + formatQuoted(UnitMath.halve(bounds.getHeight()), environment) + " />";

        } else if (expr instanceof PolyShapeExpression) {
            PointList pl = ((PolyShapeExpression) expr).getPolygon();

            // Always written as a closed polygon, since a clip needs an enclosed region.
            StringBuffer pathData = new StringBuffer(" <polygon points=\"");
            for (int i=0, len = pl.pointCount(); i < len; i++) {
                Point2 p = pl.getPoint(i);
                pathData.append(formatCoordinates(p.getX(), scaleX) + "," + formatCoordinates(p.getY(), scaleY) + " ");
            }

            pathData.append("\" />\n");

            return new String(pathData);
        } else if (expr instanceof GeneralPath2) {
            String pathData = buildPathData((GeneralPath2) expr, "");

            if (pathData != null)
                return pathData;
        }

        // Shapes other than these four yield an empty clipPath. Under SVG rules an empty clipPath
        // hides everything in the clipped group.
        return "";
    }


    /**
     * Format the number aNum, and return an SVG compatible string.  If aNum
     * can be converted to inches, it is written in inches with an "in" suffix.
     */
    protected String formatNumber(UnitValue aNum, Environment environment) {

        String suffix = "";

        try {
            UnitValue inch  = GraphicsUtils.getInch(environment);

            // If the units of aNum can convert to inches, then convert and
            // append "in" to the output string.
            if (UnitMath.isConformal(aNum, inch)) {
                // Any length is written in inches. Example: 2.54 cm becomes 1 followed by "in".
                // Values that do not conform to inches are written bare.
                aNum = UnitMath.divide(aNum, inch);
                suffix = "in";
            }

            return formatCoordinate(aNum, environment) + suffix;
        } catch (NumericException ne) {
            environment.outputln("SGMLRenderer:  Numeric exception when writing coordinates:\n  " + ne);
            // On failure the attribute value comes out empty instead of the element being dropped.
            return "";
        }
    }


    /**
     * Return a partial SVG object describing the alignment options (baseline
     * placement) for this text.  The final output is something like
     * <CODE> " text-anchor=\"start\" alignment-baseline=\"central\" dominant-baseline=\"central\""</CODE>
     *
     */
    private String textAlignment(int horizAlign, int vertAlign) {
        StringBuffer retBuf = new StringBuffer();

        // Horizontal codes: 1 is start and 2 is end. Every other value, including unknown ones,
        // centers the text.
        switch (horizAlign) {
            case 1:
                retBuf.append(" text-anchor=\"start\"");
                break;

            case 2:
                retBuf.append(" text-anchor=\"end\"");
                break;

            default:
                retBuf.append(" text-anchor=\"middle\"");
                break;
        }


        // Vertical codes: 1 is the top edge and 2 is the bottom edge. 3 writes nothing, so the
        // alphabetic baseline applies. Every other value centers the text vertically.
        switch (vertAlign) {
            case 1:
                retBuf.append(" alignment-baseline=\"text-before-edge\" dominant-baseline=\"text-before-edge\"");
                break;

            case 2:
                retBuf.append(" alignment-baseline=\"text-after-edge\" dominant-baseline=\"text-after-edge\"");
                break;

            case 3:
                // No baseline attributes, do nothing.
                break;

            default:
                retBuf.append(" alignment-baseline=\"central\" dominant-baseline=\"central\"");
                break;
        }

        return new String(retBuf);
    }


    /**
     * Creates an SVG object describing the rotation about the specified point
     * around the specified angle.  Return the empty string if the rotate
     * information makes no difference.
     *
     */
    private String rotateAttribute(UnitValue angleToRotate, UnitValue aX, UnitValue aY) {
        if (angleToRotate == null)
            return "";

        double angleInDegrees = 0;

        try {
            // Negated because SVG's rotate() turns clockwise on its y-down axis, so a positive
            // input angle still turns counterclockwise on screen. Example: 30 degrees becomes
            // "rotate(-30.0 x y)", turning about the text's alignment point.
            angleInDegrees = - UnitMath.divideUnits(angleToRotate, GraphicsUtils.getDegree(environment)).doubleValue();
        } catch (ConformanceException ce) {
            environment.outputln("SVGRenderer.makeRotate: Angle does not have dimensions of angle.");
            // On a failed conversion the text is drawn unrotated instead of being dropped.
            return "";
        } catch (NumericException ne) {
            environment.outputln("SVGRenderer.makeRotate: Numeric exception:\n  " + ne);
            return "";
        }

        // Suppress default rotation values.
        if (Math.abs(angleInDegrees) < 1.0e-10)
            return "";

        // e.g. <text transform="rotate(30 20,40)">Italic</text>
        return " transform=\"rotate(" + angleInDegrees + " " +
            formatNumber(aX, environment) + " " + formatNumber(aY, environment) + ")\" ";
    }

}
