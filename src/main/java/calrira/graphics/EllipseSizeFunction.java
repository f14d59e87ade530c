/*
 * Implements the ellipseSize script method on a GeneralPath: four unit-bearing arguments go to the
 * path, which appends an ellipse segment made by the factory's ellipseSize form. Conformance
 * failures are wrapped with the environment, numeric and incomparable failures become conversion
 * errors, and the call yields a void expression.
 */
package calrira.graphics;

import static calrira.function.ArgumentUtils.requireUnit;

import calrira.errors.ConformanceException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.expr.WrappedEvaluationException;
import calrira.function.FourArgMethod;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;

class EllipseSizeFunction extends FourArgMethod<GeneralPath2> {
    private final GeneralPath2.GeneralPathFunctions functions;

    EllipseSizeFunction(GeneralPath2.GeneralPathFunctions functions, boolean implicitAllowed)
            throws ConversionException, WrappedEvaluationException {
        super(implicitAllowed);
        this.functions = functions;
    }

    @Override
    protected Expression doMethod(Environment env, GeneralPath2 self, Expression a, Expression b, Expression c, Expression d) throws ExpressionException {
        try {
            // Same argument order as ellipseSides, x, y, width, height; only the factory form
            // differs, and no value is checked or changed on the way.
            self.ellipseSize(requireUnit(a), requireUnit(b), requireUnit(c), requireUnit(d));
        } catch (ConformanceException ue) {
            throw new WrappedEvaluationException("GeneralPath.ellipseSize: Conformance Exception", ue, this, env);
        } catch (NumericException ne) {
            throw new ConversionException(ne.toString(), this);
        } catch (IncomparableException ie) {
            throw new ConversionException(ie.toString(), this);
        }

        return VoidExpression.INSTANCE;
    }
}
