/*
 * Appends an arbitrary transformation to a graphics list, built from six unit values. doMethod
 * casts the receiver and calls transform. transform converts the six arguments in order, passes
 * them with the environment to TransformMatrix.createTransform, and adds the resulting matrix as a
 * TransformExpression. Any of the three handled failure kinds is rethrown as a ConversionException
 * with a common prefix.
 */
package calrira.graphics;

import calrira.interval.NumericException;
import calrira.function.ArgumentUtils;
import calrira.function.SixArgMethod;
import calrira.errors.ConformanceException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;

/**
 * This function corresponds to the graphics.transform function method of a
 * GraphicsList object, which takes six values that define a transformation
 * matrix.
 */
class TransformFunction extends SixArgMethod {
    private final GraphicsExpressionList.GraphicsFunctions functions;

    TransformFunction(GraphicsExpressionList.GraphicsFunctions functions, boolean defaultFunction) throws ConversionException {
        super(defaultFunction);
        this.functions = functions;
    }

    protected Expression transform(Environment env, GraphicsExpressionList baseList, Expression srcX1Obj, Expression srcY1Obj,
            Expression srcX2Obj, Expression srcY2Obj, Expression dstX1Obj, Expression dstY1Obj) throws ExpressionException {

        try {
            // Java evaluates the six requireUnit calls left to right. The first non-unit argument
            // therefore aborts the call before the matrix is built, and nothing is added to the
            // list.
            baseList.addChild(new TransformExpression(TransformMatrix.createTransform(
                    ArgumentUtils.requireUnit(srcX1Obj), ArgumentUtils.requireUnit(srcY1Obj),
                    ArgumentUtils.requireUnit(srcX2Obj), ArgumentUtils.requireUnit(srcY2Obj),
                    ArgumentUtils.requireUnit(dstX1Obj), ArgumentUtils.requireUnit(dstY1Obj), env
            )));
        } catch (NumericException e) {
            // All three handlers build the same message prefix, so only the appended exception
            // text tells the failure kinds apart.
            throw new ConversionException("Argument to graphics.transform:\nGot numeric exception: " + e, this);
        } catch (ConformanceException e) {
            throw new ConversionException("Argument to graphics.transform:\nGot numeric exception: " + e, this);
        } catch (ConversionException e) {
            throw new ConversionException("Argument to graphics.transform:\nGot numeric exception: " + e, this);
        }

        return VoidExpression.INSTANCE;
    }

    protected Expression doMethod(Environment env, Expression object, Expression srcX1Obj, Expression srcY1Obj, Expression srcX2Obj,
            Expression srcY2Obj, Expression dstX1Obj, Expression dstY1Obj) throws ExpressionException {
        return transform(env, (GraphicsExpressionList) object, srcX1Obj, srcY1Obj, srcX2Obj, srcY2Obj, dstX1Obj, dstY1Obj);
    }
}
