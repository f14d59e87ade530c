/*
 * Implements the lineTo script method on a GeneralPath: two unit-bearing arguments become a lineTo
 * segment appended to the receiving path, and the call yields a void expression. Conformance
 * failures are wrapped with the environment; numeric and incomparable failures become conversion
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

class LineToFunction extends TwoArgMethod<GeneralPath2> {
    private final GeneralPath2.GeneralPathFunctions functions;

    LineToFunction(GeneralPath2.GeneralPathFunctions functions, boolean implicitAllowed)
            throws ConversionException, WrappedEvaluationException {
        super(implicitAllowed);
        this.functions = functions;
    }

    @Override
    protected Expression doMethod(Environment env, GeneralPath2 self, Expression a, Expression b) throws ExpressionException {
        try {
            // Unlike addPoint, this adds a lineTo even when the path has no last point yet, as on
            // an empty path.
            self.lineTo(requireUnit(a), requireUnit(b));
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
