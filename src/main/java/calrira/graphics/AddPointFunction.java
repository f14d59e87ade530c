/*
 * Implements the addPoint script method on a GeneralPath: two unit-bearing arguments become one
 * new segment on the receiving path, and the call yields a void expression. Conformance failures
 * are wrapped together with the environment; numeric and incomparable failures become conversion
 * errors carrying the cause's text.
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
import calrira.function.TwoArgMethod;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;

class AddPointFunction extends TwoArgMethod<GeneralPath2> {
    private final GeneralPath2.GeneralPathFunctions functions;

    AddPointFunction(GeneralPath2.GeneralPathFunctions functions, boolean implicitAllowed)
            throws ConversionException, WrappedEvaluationException {
        super(implicitAllowed);
        this.functions = functions;
    }

    @Override
    protected Expression doMethod(Environment env, GeneralPath2 self, Expression a, Expression b) throws ExpressionException {
        try {
            Point2 p = self.getLastPoint();

            // A null last point means no segment yet has an end point, as on an empty path, so the
            // first point starts the path with moveTo and later points draw lines onward from it.
            if (p != null) {
                self.lineTo(requireUnit(a), requireUnit(b));
            } else {
                self.moveTo(requireUnit(a), requireUnit(b));
            }
        } catch (ConformanceException ue) {
            throw new WrappedEvaluationException("GeneralPath.addPoint: Conformance Exception", ue, this, env);
        } catch (NumericException ne) {
            throw new ConversionException(ne.toString(), this);
        } catch (IncomparableException ie) {
            throw new ConversionException(ie.toString(), this);
        }

        return VoidExpression.INSTANCE;
    }
}
