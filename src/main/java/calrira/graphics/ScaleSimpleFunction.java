/*
 * Implements a two-argument method on a graphics list. doMethod casts the receiver and hands it to
 * scale, which requires both arguments to be unit values, builds a scale TransformMatrix from them
 * and appends it as a TransformExpression child. Only ConversionException is caught and reworded
 * here; other ExpressionExceptions pass through as declared.
 */
package calrira.graphics;

import calrira.function.ArgumentUtils;
import calrira.function.TwoArgMethod;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.units.UnitValue;

/**
 * This function corresponds to the graphics.scale[sx, sy] function method of a
 * GraphicsList object.
 */
class ScaleSimpleFunction extends TwoArgMethod {
    private final GraphicsExpressionList.GraphicsFunctions functions;

    ScaleSimpleFunction(GraphicsExpressionList.GraphicsFunctions functions, boolean defaultFunction) throws ConversionException {
        super(defaultFunction);
        this.functions = functions;
    }

    protected Expression scale(Environment env, GraphicsExpressionList baseList, Expression sxObj, Expression syObj) throws ExpressionException {
        try {
            UnitValue sx = ArgumentUtils.requireUnit(sxObj) ;
            UnitValue sy = ArgumentUtils.requireUnit(syObj);
            baseList.addChild(new TransformExpression(TransformMatrix.createScale(sx, sy, env)));
        } catch (ConversionException e) {
            // Both arguments are shown even when only one of them failed to convert.
            throw new ConversionException("Arguments to graphics.scale[sx, sy] must be units.  Values were [" + env.format(sxObj) + ", "
                    + env.format(syObj) + "]", this);
        }

        return VoidExpression.INSTANCE;
    }

    /**
     * A receiver that is not a GraphicsExpressionList fails this cast with a ClassCastException.
     */
    protected Expression doMethod(Environment env, Expression object, Expression sxObj, Expression syObj) throws ExpressionException {
        return scale(env, (GraphicsExpressionList) object, sxObj, syObj);
    }
}
