package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

public abstract class FiveArgMethod extends BaseFunction
{
    /**
     *  Creates a FiveArgMethod that takes five arguments.
     */
    public FiveArgMethod(boolean twoPassRequired)
    {
        super(5, twoPassRequired);
    }

    /**
     *  This performs the evaluation of this method, passing the current
     *  "this" object and the five arguments to doMethod.
     */
    public Expression evaluateFunction(Environment env,
        Expression context) throws ExpressionException
    {
        // Method arguments are read positionally from the call, and the instance comes from the
        // "this" symbol in the current environment.
        return doMethod(env, env.getSymbolDefinition("this",false).getValue(),
			context.getArgument(0), context.getArgument(1),
			context.getArgument(2), context.getArgument(3),
			context.getArgument(4));
    }

    /**
     *  This performs the evaluation of this method.  Subclasses
     *  should override this method.
     */
    protected abstract Expression doMethod(Environment env,
					   Expression instance, Expression arg1, Expression arg2,
					   Expression arg3, Expression arg4, Expression arg5)
	throws ExpressionException;
}
