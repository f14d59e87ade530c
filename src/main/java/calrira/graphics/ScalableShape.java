package calrira.graphics;

import calrira.expr.GraphicsExpression;

public interface ScalableShape extends GraphicsExpression {
    /**
     * This returns a new shape; GeneralPath2's version builds a fresh path and leaves the original
     * unchanged.
     */
    public ScalableShape scaleAndTranslate(calrira.units.UnitValue xScale, calrira.units.UnitValue yScale, calrira.units.UnitValue xOffset, calrira.units.UnitValue yOffset) throws calrira.interval.NumericException, calrira.errors.ConformanceException, calrira.interval.IncomparableException;
    public BoundingBox getBounds();

    /**
     * The name of the shape's type, the same as getOperatorName unless the shape gives its own.
     */
    public default String getName() {
        return getOperatorName();
    }
}
