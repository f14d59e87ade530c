/*
 * Implements a one-argument method on a graphics list. doMethod casts the receiver to
 * GraphicsExpressionList and hands it to rotate, which requires the argument to be a unit value,
 * builds a rotation TransformMatrix from it and appends that as a TransformExpression child of the
 * list. The call itself returns the void expression. Numeric, conformance and conversion failures
 * are each rethrown as a ConversionException that names the function and shows the formatted
 * argument.
 */
package calrira.graphics;

import calrira.interval.NumericException;
import calrira.function.ArgumentUtils;
import calrira.function.InstanceFunction;
import calrira.errors.ConformanceException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.units.UnitValue;

/**
 * This function corresponds to the graphics.rotate[theta] function method of a
 * GraphicsList object.
 */
class RotateSimpleFunction extends InstanceFunction {
    private final GraphicsExpressionList.GraphicsFunctions functions;

    RotateSimpleFunction(GraphicsExpressionList.GraphicsFunctions functions, boolean defaultFunction) throws ConversionException {
        super(defaultFunction);
        this.functions = functions;
    }

    protected Expression rotate(Environment env, GraphicsExpressionList baseList, Expression thetaObj) throws ExpressionException {
        try {
            UnitValue theta = ArgumentUtils.requireUnit(thetaObj) ;
            // The rotation is added as a new child after any children already in the list rather
            // than being applied at once.
            baseList.addChild(new TransformExpression(TransformMatrix.createRotation(theta, env)));
        } catch (NumericException e) {
            // The numeric and conformance messages end with the caught exception's text, while the
            // conversion message below shows only the argument.
            throw new ConversionException("Argument to graphics.rotate[theta] must be a unit with dimensions of angle.  Arguments were ["
                    + env.format(thetaObj) + "]\nGot numeric exception: " + e, this);
        } catch (ConformanceException e) {
            throw new ConversionException("Argument to graphics.rotate[theta] must be a unit with dimensions of angle.  Arguments were ["
                    + env.format(thetaObj) + "]\nGot conformance exception: " + e, this);
        } catch (ConversionException e) {
            throw new ConversionException("Argument to graphics.rotate[theta] must be a unit with dimensions of angle.  Arguments were ["
                    + env.format(thetaObj) + "]", this);
        }

        return VoidExpression.INSTANCE;
    }

    protected Expression doMethod(Environment env, Expression object, Expression thetaObj) throws ExpressionException {
        // A receiver that is not a GraphicsExpressionList fails this cast with a
        // ClassCastException before rotate runs.
        return rotate(env, (GraphicsExpressionList) object, thetaObj);
    }
}
