/*
 * Implements the close script method on a GeneralPath: it appends a close segment to the receiving
 * path and yields a void expression. The path's closed flag, fixed when the path was built, is not
 * changed by this call. Conformance failures are wrapped with the environment for context; numeric
 * and incomparable failures become conversion errors carrying the cause's text.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.expr.WrappedEvaluationException;
import calrira.function.UnaryMethod;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;

class CloseFunction extends UnaryMethod<GeneralPath2> {
    private final GeneralPath2.GeneralPathFunctions functions;

    CloseFunction(GeneralPath2.GeneralPathFunctions functions, boolean implicitAllowed)
            throws ConversionException, WrappedEvaluationException {
        super(implicitAllowed);
        this.functions = functions;
    }

    @Override
    protected Expression doMethod(Environment env, GeneralPath2 self) throws ExpressionException {
        try {
            self.closePath();
        } catch (ConformanceException ue) {
            throw new WrappedEvaluationException("GeneralPath.close: Conformance Exception", ue, this, env);
        } catch (NumericException ne) {
            throw new ConversionException(ne.toString(), this);
        } catch (IncomparableException ie) {
            throw new ConversionException(ie.toString(), this);
        }

        return VoidExpression.INSTANCE;
    }
}
