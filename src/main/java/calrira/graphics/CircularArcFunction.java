/*
 * Implements the circularArc script method on a GeneralPath: three unit-bearing arguments are
 * handed, with the environment, to the path, which adds an arc segment beginning at its current
 * last point. Conformance failures are wrapped with the environment, numeric and incomparable
 * failures become conversion errors, and the call yields a void expression.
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
import calrira.function.ThreeArgMethod;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;

class CircularArcFunction extends ThreeArgMethod<GeneralPath2> {
    private final GeneralPath2.GeneralPathFunctions functions;

    CircularArcFunction(GeneralPath2.GeneralPathFunctions functions, boolean implicitAllowed) throws ExpressionException {
        super(implicitAllowed);
        this.functions = functions;
    }

    @Override
    protected Expression doMethod(Environment env, GeneralPath2 self, Expression a, Expression b, Expression c) throws ExpressionException {
        // Any ExpressionException raised by the path call is not caught here and goes straight to
        // the caller, since doMethod declares that type.
        try {
            // The center and the angle to sweep come from the script; the start point is the
            // path's last point, and env is passed to the factory.
            self.circularArc(requireUnit(a), requireUnit(b), requireUnit(c), env);
        } catch (ConformanceException ue) {
            throw new WrappedEvaluationException("GeneralPath.circularArc: Conformance Exception", ue, this, env);
        } catch (NumericException ne) {
            throw new ConversionException(ne.toString(), this);
        } catch (IncomparableException ie) {
            throw new ConversionException(ie.toString(), this);
        }

        return VoidExpression.INSTANCE;
    }
}
