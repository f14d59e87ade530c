/*
 * An ellipse shape whose geometry is kept by the ShapeExpression base. baseBounds is the rectangle
 * the ellipse is drawn in, and bounds, when present, is the wider box reported as its extent.
 * Scaling maps both boxes by the same factors and offsets and builds a new ellipse with the same
 * fill setting.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.errors.ConformanceException;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.units.UnitValue;

public class EllipseExpression extends ShapeExpression implements ScalableShape {


    public EllipseExpression(UnitValue x, UnitValue y, UnitValue width, UnitValue height,
                          boolean filled, UnitValue extension, Environment env) throws ConformanceException, NumericException, IncomparableException {
        super(x, y, width, height, filled, extension);
    }


    public EllipseExpression(BoundingBox baseBounds, BoundingBox bounds, boolean filled)
    throws ConformanceException, NumericException, IncomparableException {
        super(baseBounds, bounds, filled);
    }


    public void draw2(Renderer r) {
        // Drawn from baseBounds rather than the extended bounds, so an extension changes the
        // reported extent but not the drawn size.
        r.drawEllipse(baseBounds.getX(), baseBounds.getY(), baseBounds.getWidth(), baseBounds.getHeight(), isFilled());
    }


    public static final String ELLIPSE_NAME = "EllipseExpression";

    public String getOperatorName() {
        return ELLIPSE_NAME;
    }


    public EllipseExpression scale(UnitValue xScale, UnitValue yScale, UnitValue xOffset, UnitValue yOffset)
    throws NumericException, ConformanceException, IncomparableException {
        BoundingBox newBounds = bounds;
        // bounds is null for filled shapes, so only an existing extended box is scaled. A null box
        // stays null, and getBounds then falls back to the scaled base.
        if (newBounds != null)  newBounds = newBounds.scale(xScale, yScale, xOffset, yOffset);
        BoundingBox newBase = baseBounds.scale(xScale, yScale, xOffset, yOffset);
        // Uses the constructor that takes both boxes as given, so no extension is applied a second
        // time.
        return new EllipseExpression(newBase, newBounds, isFilled());
    }


    /**
     * scaleAndTranslate just calls scale().
     */
    public ScalableShape scaleAndTranslate(UnitValue xScale, UnitValue yScale, UnitValue xOffset, UnitValue yOffset)
    throws NumericException, ConformanceException, IncomparableException {
        return scale(xScale, yScale, xOffset, yOffset);
    }


}
