/*
 * A rectangle shape whose stored geometry comes from ShapeExpression. It draws from the left and
 * top corner and the width and height of baseBounds. A scaled copy applies the same
 * scale-then-shift to baseBounds and to the optional bounds box, and keeps the fill flag.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.units.UnitValue;

public class RectangleShape extends ShapeExpression implements ScalableShape {
    public RectangleShape(UnitValue x1, UnitValue y1,
                          UnitValue x2, UnitValue y2,
                          boolean filled, UnitValue stroke)
            throws ConformanceException, NumericException, IncomparableException {

        super(x1, y1, x2, y2, filled, stroke);
    }

    public RectangleShape(BoundingBox renderBox, BoundingBox bounds, boolean filled)
            throws ConformanceException, NumericException, IncomparableException {
        super(renderBox, bounds, filled);
    }

    /**
     * Width and height come from baseBounds, so the rectangle is drawn from its top-left corner
     * with a non-negative size.
     */
    public void draw(Renderer renderer) {
        renderer.drawRectangle(baseBounds.getLeft(), baseBounds.getTop(),
                baseBounds.getWidth(), baseBounds.getHeight(),
                isFilled());
    }


    public RectangleShape scaled(UnitValue xScale, UnitValue yScale,
                                 UnitValue xShift, UnitValue yShift)
            throws NumericException, ConformanceException, IncomparableException {
        // bounds may be null and then stays null in the copy. baseBounds is adjusted
        // unconditionally, so it must not be null.
        BoundingBox scaledBox = bounds;
        if (bounds != null)
            scaledBox = bounds.adjust(xScale, yScale, xShift, yShift);

        return new RectangleShape(baseBounds.adjust(xScale, yScale, xShift, yShift), scaledBox, isFilled());
    }


    public static final String typeName = "RectangleExpression";

    public String getName() {
        return typeName;
    }

    /**
     * Returns the same result as scaled, typed as a ScalableShape.
     */
    public ScalableShape scaleAndTranslate(UnitValue xScale, UnitValue yScale,
                                           UnitValue xShift, UnitValue yShift)
            throws NumericException, ConformanceException, IncomparableException {
        return scaled(xScale, yScale, xShift, yShift);
    }
    public String getOperatorName() {
        return getName();
    }

    public void draw2(Renderer renderer) {
        draw(renderer);
    }
}
