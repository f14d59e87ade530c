/*
 * Computes the bounding box of a graphics value for each element passed through
 * SingleArgListFunction's convertElement hook. A graphics expression without a bounding box yields
 * NULL. Otherwise the four edges come back as a list of unit expressions. Any value that is not a
 * GraphicsExpression is rejected with a ConversionException.
 */
package calrira.function;

import calrira.expr.BasicListExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.GraphicsExpression;
import calrira.expr.NonterminalExpression;
import calrira.expr.NullValue;
import calrira.expr.UnitExpression2;
import calrira.graphics.BoundingBox;

/**
 * getBoundingBox[graphicsExpr]
 */
/* package */ class BoundingBoxFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    BoundingBoxFunction(final BuiltinFunctions builtinFunctions,
                        final boolean pure)
            throws ConversionException {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    /**
     * In the returned list, indexes 0 to 3 hold left, top, right and bottom, in that order.
     */
    protected Expression convertElement(final Environment env,
                                        final Expression value)
            throws ConversionException {
        if (value instanceof GraphicsExpression) {
            final BoundingBox b =
                    ((GraphicsExpression) value).getGraphics().getBoundingBox();

            // getBoundingBox may return null; that case maps to NullValue.NULL rather than to an
            // empty or partial list.
            if (b == null) {
                return NullValue.NULL;
            } else {
                final NonterminalExpression result = new BasicListExpression(4);
                result.addChild(UnitExpression2.fromUnit(b.getLeft()));
                result.addChild(UnitExpression2.fromUnit(b.getTop()));
                result.addChild(UnitExpression2.fromUnit(b.getRight()));
                result.addChild(UnitExpression2.fromUnit(b.getBottom()));
                return result;
            }
        } else {
            // The message includes the value as formatted by env, so the user sees what was
            // actually passed.
            throw new ConversionException("Argument to getBoundingBox() should" +
                    " be a GraphicsExpression.  Value was " + env.format(value),
                    value);
        }
    }
}
