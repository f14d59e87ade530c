package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 *  A BinaryFunction takes only two arguments and executes some code.  This is a
 *  convenience subclass so that subclasses do not have to extract the arguments
 *  out of the ListExpression themselves.
 *
 */

public abstract class BinaryFunction extends BaseFunction
{
    /**
     *  Creates a BinaryFunction that requires two arguments.
     */
    public BinaryFunction(boolean twoPassRequired)
    {
        super(2, twoPassRequired);
    }

    /**
     *  This performs the evaluation of this function by passing its two
     *  arguments to evaluateBinary.
     */
    public Expression evaluateFunction(Environment env,
        Expression context) throws ExpressionException
    {
        // Argument order is kept, so the first argument of the call becomes arg1.
        return evaluateBinary(env, context.getArgument(0), context.getArgument(1));
    }

    /**
     *  This performs the evaluation of this function.  Subclasses
     *  should override this method.
     */
    protected Expression evaluateBinary(Environment env,
        Expression arg1, Expression arg2) throws ExpressionException
    {
        return applyBinary(env, arg1, arg2);
    }

    /**
     *  Subclasses override one of evaluateBinary, applyBinary, apply or
     *  compareValues; each passes the two arguments on to the next.
     */
    protected Expression applyBinary(Environment env,
        Expression arg1, Expression arg2) throws ExpressionException
    {
        return apply(env, arg1, arg2);
    }

    protected Expression apply(Environment env,
        Expression arg1, Expression arg2) throws ExpressionException
    {
        return compareValues(env, arg1, arg2);
    }

    protected Expression compareValues(Environment env,
        Expression arg1, Expression arg2) throws ExpressionException
    {
        throw new calrira.expr.ConversionException(
            "Function has no body for two arguments.", this);
    }
}
