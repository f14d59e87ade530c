/*
 * Implements the cubicCurve script method on a GeneralPath: six unit-bearing arguments, read as
 * three x/y pairs, become one cubic segment appended to the receiving path. Conformance failures
 * are wrapped with the environment, numeric and incomparable failures become conversion errors,
 * and the call yields a void expression.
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
import calrira.function.SixArgMethod;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;

class CubicCurveFunction extends SixArgMethod<GeneralPath2> {
    private final GeneralPath2.GeneralPathFunctions functions;

    CubicCurveFunction(GeneralPath2.GeneralPathFunctions functions, boolean implicitAllowed)
            throws ConversionException, WrappedEvaluationException {
        super(implicitAllowed);
        this.functions = functions;
    }

    @Override
    protected Expression doMethod(Environment env, GeneralPath2 self, Expression a, Expression b, Expression c, Expression d, Expression e, Expression f) throws ExpressionException {
        try {
            // The arguments pair up in order, (a,b), (c,d), (e,f), into three points. Every
            // requireUnit runs before cubicCurve, so a bad argument stops the call before the path
            // gains a segment.
            self.cubicCurve(requireUnit(a), requireUnit(b), requireUnit(c),
                    requireUnit(d), requireUnit(e), requireUnit(f));
        } catch (ConformanceException ue) {
            throw new WrappedEvaluationException("GeneralPath.cubic: Conformance Exception", ue, this, env);
        } catch (NumericException ne) {
            throw new ConversionException(ne.toString(), this);
        } catch (IncomparableException ie) {
            throw new ConversionException(ie.toString(), this);
        }

        return VoidExpression.INSTANCE;
    }
}
