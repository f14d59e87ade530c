/*
 * Implements the ellipseSides script method on a GeneralPath: four unit-bearing arguments go to
 * the path, which appends an ellipse segment made by the factory's ellipseSides form. Conformance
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

class EllipseSidesFunction extends FourArgMethod<GeneralPath2> {
    private final GeneralPath2.GeneralPathFunctions functions;

    EllipseSidesFunction(GeneralPath2.GeneralPathFunctions functions, boolean implicitAllowed)
            throws ConversionException, WrappedEvaluationException {
        super(implicitAllowed);
        this.functions = functions;
    }

    @Override
    protected Expression doMethod(Environment env, GeneralPath2 self, Expression a, Expression b, Expression c, Expression d) throws ExpressionException {
        try {
            // The values reach the factory in the order x, y, width, height as GeneralPath2 names
            // them; no range check is done here, so a zero or negative size is left to the
            // factory.
            self.ellipseSides(requireUnit(a), requireUnit(b), requireUnit(c), requireUnit(d));
        } catch (ConformanceException ue) {
            throw new WrappedEvaluationException("GeneralPath.ellipseSides: Conformance Exception", ue, this, env);
        } catch (NumericException ne) {
            throw new ConversionException(ne.toString(), this);
        } catch (IncomparableException ie) {
            throw new ConversionException(ie.toString(), this);
        }

        return VoidExpression.INSTANCE;
    }
}
