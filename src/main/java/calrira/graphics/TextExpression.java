/*
 * A text graphic that splits its string at line ends and draws each line at a position stepped by
 * a line spacing, optionally along a rotated direction. Bounds are estimated once, during
 * construction, from the line count, the spacing and a width estimate for the font. When no
 * spacing was given, computeBounds picks a default and stores it in lineSpacing, and draw2 then
 * reuses that value. Both methods catch their unit and numeric exceptions and report them to the
 * environment's output.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.function.StringSplitter;
import calrira.errors.ConformanceException;
import calrira.interval.Approximation;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.rewrite.Context;
import calrira.units.UnitFactory;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

import java.util.Vector;

public class TextExpression extends SingleGraphicsExpression implements GraphicNode {
    /**
     * One String per line. draw2 skips empty lines when drawing but still steps past them.
     */
    private Vector lines;

    /** Separates the lines of the text: any of the usual line ends. */
    private static final org.apache.oro.text.regex.Pattern LINE_BREAK =
        calrira.text.RegexValue.compilePattern("\r\n|\r|\n");

    private UnitValue xPos, yPos; // Position that the given string will be drawn at.
    /**
     * For both alignments, 1 and 2 choose one-sided placement and any other value centres the
     * text; vertical alignment also treats 3 like 2.
     */
    private int horizontalAlign;
    private int verticalAlign;
    /**
     * Kept as given and passed to every drawText call, even when draw2 cannot turn it into a step
     * direction.
     */
    private UnitValue angle;  // null indicates no rotation

    /**
     * May start null. computeBounds or draw2 then fills in a default, so this value can change
     * after construction.
     */
    private UnitValue lineSpacing; // Spacing between lines in vertical units as a UnitValue

    // Environment used for output and unit lookups
    private Environment environment;


    // Bounds of the drawn text, computed by computeBounds.
    private BoundingBox bounds;

    public TextExpression(String text, UnitValue xPos, UnitValue yPos,
                          UnitValue spacing, String fontName,
                          int horizontalAlign, int verticalAlign, UnitValue angle,
                          Environment env)
            throws ConformanceException, NumericException, IncomparableException {
        // CRLF is listed first in the pattern, so a Windows line end counts as a single break
        // rather than two.
        lines = StringSplitter.tokenize(text, LINE_BREAK);

        this.xPos = xPos;
        this.yPos = yPos;
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
        this.angle = angle;
        this.lineSpacing = spacing;
        environment = env;
        bounds = null;

        // Bounds are computed at construction so that lineSpacing gets its default before any
        // drawing happens.
        computeBounds(fontName);
    }


    public void draw2(Renderer r) {
        try {
            // tan(angle) == (xDiff / yDiff)

            int numLines = lines.size();
            UnitValue realXPos, realYPos, rise, run;
            if (angle != null) {
                // The angle is divided by one radian to give a plain number for cos and sin.
                UnitValue ang = GraphicsUtils.getRadian(environment);
                try {
                    double angle = UnitMath.divideUnits(this.angle, ang).toDouble();
                    // For each line step, rise is cos(angle) and run is sin(angle), both carrying
                    // the radian's dimensions. At angle 0, rise is 1 and run is 0, so the lines
                    // step straight in y.
                    rise = UnitFactory.construct(new Approximation(Math.cos(angle)), ang.getDimensions());
                    // Subtract rise below so that change is up instead of down.
                    run = UnitFactory.construct(new Approximation(Math.sin(angle)), ang.getDimensions());
                } catch (ConformanceException ce) {
                    // If the angle cannot be converted, rise stays null and lines step as if the
                    // text were unrotated, although the angle is still passed to drawText.
                    environment.outputln("DrawTextExpression.guessBoundingBox: Angle does not have dimensions of angle.");
                    rise = null;
                    run = null;  // Suppress compiler warnings
                } catch (NumericException ne) {
                    environment.outputln("DrawTextExpression.guessBoundingBox: Numeric exception:\n  " + ne);
                    rise = null;
                    run = null;  // Suppress compiler warnings
                }
            } else {
                rise = null;
                run = null;
            }

            realYPos = yPos;
            realXPos = xPos;

            // Apply vertical align


            if (numLines > 1) {
                double topOffset;
                // topOffset is the number of line steps the first line moves back so that the
                // block sits on the anchor. With 1 the first line stays at yPos; with 2 or 3 it
                // moves back by numLines-1; otherwise by half that. For example, three centred
                // lines give a topOffset of 1.
                switch (verticalAlign) {
                    case 1:
                        topOffset = 0;
                        break;
                    case 2:
                    case 3:
                        topOffset = (double) numLines - 1.0; // Move up by all lines but one
                        break;
                    default:
                        topOffset = (((double) numLines) - 1.0) / 2.0;
                }
                // Move the first line up by topOffset lines.
                if (lineSpacing == null)
                    lineSpacing = Dimensionless.fromInt(10);
                // amt = topOffset × lineSpacing; for example, two lines aligned with 2 and a
                // spacing of 12 move back by 12.
                UnitValue amt = UnitMath.multiply(Dimensionless.fromDouble(topOffset), lineSpacing);
                if (rise != null) {
                    // With rotation, the shift runs along the rotated line direction, opposite to
                    // the per-line step applied in the loop below.
                    realYPos = UnitMath.subtract(realYPos, UnitMath.multiply(amt, rise));
                    realXPos = UnitMath.subtract(realXPos, UnitMath.multiply(amt, run));
                } else {
                    realYPos = UnitMath.subtract(realYPos, amt);
                }
            }


            // Each line is drawn at the current position, and then the position advances by one
            // spacing before the next line.
            for (int i = 0; i < numLines; i++) {
                String curLine = (String) lines.elementAt(i);
                // Empty lines are not drawn but still take a line step.
                if (curLine.length() > 0)
                    r.drawText(curLine, realXPos, realYPos, horizontalAlign, verticalAlign, angle);

                // Move to the next line:
                if (i < (numLines - 1)) {
                    if (lineSpacing == null) {
                        environment.outputln("You have not specified a font size.\n" +
                                "Line spacing will not work correctly for multi-line text.  Please set a font size.\n" +
                                "Example:\n" +
                                "   g.font[\"SansSerif\", 10]");
                        lineSpacing = Dimensionless.fromInt(10);
                    }

                    // If there's an angle, adjust with the angle, otherwise just directly up/down.
                    if (rise != null) {
                        // A step of lineSpacing along (run, rise); at angle 0 this adds exactly
                        // lineSpacing to y.
                        realYPos = UnitMath.add(realYPos, UnitMath.multiply(rise, lineSpacing));
                        realXPos = UnitMath.add(realXPos, UnitMath.multiply(run, lineSpacing));
                    } else {
                        realYPos = UnitMath.add(realYPos, lineSpacing);
                    }
                }
            }
        } catch (ConformanceException ce) {
            environment.outputln("DrawTextExpression.draw:  " + ce);
        } catch (NumericException ne) {
            environment.outputln("DrawTextExpression.draw:  " + ne);
        }
    }


    public BoundingBox getBounds() {
        // This branch is reached only if construction failed to produce bounds. It retries without
        // a font name.
        if (bounds == null) {
            computeBounds(null);
        }
        return bounds;
    }


    private synchronized void computeBounds(String fontName) {
        // Returns at once after the first successful run; the method is synchronized so concurrent
        // getBounds calls compute only once.
        if (bounds != null)
            return;  // Already computed
        try {
            int numLines = lines.size(); // Used to compute top and bottom bounds

            if (lineSpacing == null) {
                if (environment == null) {
                    System.err.println("DrawTextExpression: Don't have environment!  Make sure to call graphics.font[...] before drawing text.");
                    // Without an environment, the bounds collapse to a point at the anchor and
                    // lineSpacing stays null.
                    bounds = new BoundingBox(xPos, yPos, xPos, yPos);
                    return;
                }

                if (numLines > 1)
                    environment.outputln("You have not specified a font size.\nLine spacing will not work correctly for multi-line text.\nPlease set a font size in your graphics object before adding text.\nExample:\n   g.font[\"SansSerif\", 10]\n");

                // The default spacing is one sixth of an inch, for example 12 points when an inch
                // is 72 points.
                lineSpacing = GraphicsUtils.getInch(environment);
                if (lineSpacing == null) {
                    environment.outputln("DrawTextExpression: Don't have inch!");
                    // Without an inch unit, lineSpacing falls back to a dimensionless 10 and the
                    // bounds become a point.
                    lineSpacing = Dimensionless.fromInt(10);
                    bounds = new BoundingBox(xPos, yPos, xPos, yPos);
                    return;
                } else {
                    lineSpacing = UnitMath.divide(lineSpacing, Dimensionless.fromInt(6));
                }

            }

            // Make sure lineSpacing has the correct dimension
            if (!UnitMath.isConformal(yPos, lineSpacing))
                lineSpacing = UnitMath.multiply(Dimensionless.FALLBACK_SCALE, yPos);

            // textHeight = spacing × line count; for example, 3 lines at a spacing of 12 give a
            // height of 36 and a half-height of 18.
            UnitValue textHeight = UnitMath.multiply(lineSpacing, Dimensionless.fromInt(numLines));
            UnitValue halfHeight = UnitMath.halve(textHeight);
            // The width is the TextMetrics estimate for these lines and this font, scaled by
            // lineSpacing. fontName is null when this runs from getBounds.
            UnitValue altTextWidth = UnitMath.multiply(Dimensionless.fromDouble(TextMetrics.estimateWidth(lines, fontName)), lineSpacing);


            if (!UnitMath.isConformal(xPos, altTextWidth))
                altTextWidth = UnitMath.multiply(Dimensionless.FALLBACK_SCALE, xPos);

            UnitValue halfWidth = UnitMath.halve(altTextWidth);
            UnitValue lower, left, upper, right;

            // Horizontally, 1 puts the anchor at the left edge, 2 at the right edge, and anything
            // else at the centre; for example, x=100 with width 40, centred, spans 80 to 120.
            switch (horizontalAlign) {
                case 1:
                    left = xPos;
                    right = UnitMath.add(xPos, altTextWidth);
                    break;
                case 2:
                    left = UnitMath.subtract(xPos, altTextWidth);
                    right = xPos;
                    break;
                default:
                    left = UnitMath.subtract(xPos, halfWidth);
                    right = UnitMath.add(xPos, halfWidth);
            }

            // lower is smaller than upper
            switch (verticalAlign) {
                // Vertically, 1 puts yPos at the lower edge, 2 and 3 at the upper edge, and other
                // values at the middle, which matches the topOffset choice in draw2.
                case 1:
                    lower = yPos;
                    upper = UnitMath.add(yPos, textHeight);
                    break;
                case 2:
                case 3:
                    lower = UnitMath.subtract(yPos, textHeight);
                    upper = yPos;
                    break;
                default:
                    lower = UnitMath.subtract(yPos, halfHeight);
                    upper = UnitMath.add(yPos, halfHeight);
            }

            bounds = new BoundingBox(left, lower, right, upper);
            if (angle != null) {
                // Rotate the bounds box around the text position by the specified angle
                TransformMatrix matrix = TransformMatrix.rotation(
                        UnitMath.negate(angle), xPos, yPos, environment);

                // The box is rotated about the anchor (xPos, yPos) by the negated angle.
                bounds = bounds.transform(matrix);
            }
            return;
        } catch (ConformanceException ce) {
            // On failure bounds stay null, so a later getBounds call tries again.
            environment.outputln("DrawTextExpression.guessBoundingBox:  " + ce);
        } catch (NumericException ne) {
            environment.outputln("DrawTextExpression.guessBoundingBox:  " + ne);
        } catch (IncomparableException ie) {
            environment.outputln("DrawTextExpression.guessBoundingBox:  " + ie);
        }
    }


    public String getOperatorName() {
        return "DrawTextExpression";
    }

    public boolean matches(Expression expr, Context c, Environment env, boolean undoBindings) {
        // Only identity matches, so two text nodes with equal content do not match.
        if (this == expr) return true;
        else return false;
    }


    public GraphicNode getGraphics() {
        return this;
    }

}
