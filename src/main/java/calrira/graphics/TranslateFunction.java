/*
 * Appends a translation by dx and dy to a graphics list. doMethod casts the receiver and calls
 * translate, which converts both offsets to units and adds the matrix from
 * TransformMatrix.createTranslation as a TransformExpression.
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
 * This function corresponds to the graphics.translate[dx, dy] function method
 * of a GraphicsList object.
 */
class TranslateFunction extends TwoArgMethod {
    private final GraphicsExpressionList.GraphicsFunctions functions;

    TranslateFunction(GraphicsExpressionList.GraphicsFunctions functions, boolean defaultFunction) throws ConversionException {
        super(defaultFunction);
        this.functions = functions;
    }

    protected Expression translate(Environment env, GraphicsExpressionList baseList, Expression dxObj, Expression dyObj) throws ExpressionException {
        // Only ConversionException is caught; any other ExpressionException raised inside passes
        // through unchanged.
        try {
            UnitValue dx = ArgumentUtils.requireUnit(dxObj) ;
            UnitValue dy = ArgumentUtils.requireUnit(dyObj);
            baseList.addChild(new TransformExpression(TransformMatrix.createTranslation(dx, dy, env)));
        } catch (ConversionException e) {
            // The replacement message shows both arguments as formatted by the environment; the
            // caught exception's own text is not kept.
            throw new ConversionException("Arguments to graphics.translate[dx, dy] must be units.  Values were [" + env.format(dxObj)
                    + ", " + env.format(dyObj) + "]", this);
        }

        return VoidExpression.INSTANCE;
    }

    protected Expression doMethod(Environment env, Expression object, Expression dxObj, Expression dyObj)
            throws ExpressionException {
        return translate(env, (GraphicsExpressionList) object, dxObj, dyObj);
    }
}
