/*
 * Abstract base for nine-argument functions. evaluateFunction reads the value bound to "this" in
 * the environment and the first nine children of args, then passes them all to the subclass's
 * doMethod.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

public abstract class NineArgFunction extends BaseFunction
{
  public NineArgFunction(boolean elementWise)
  {
    super(9, elementWise);
  }

  public Expression evaluateFunction(Environment env, Expression args) 
    throws ExpressionException
  {
    // The result of getSymbolDefinition is used without a null check. Children 0 to 8 map in order
    // to arg1 to arg9.
    return doMethod(env, env.getSymbolDefinition("this", false).getValue(),
      args.getArgument(0), args.getArgument(1), args.getArgument(2), args.getArgument(3),
      args.getArgument(4), args.getArgument(5), args.getArgument(6), args.getArgument(7),
      args.getArgument(8));
  }

  protected abstract Expression doMethod(Environment env, Expression thisVar, Expression arg1,
                  Expression arg2, Expression arg3,
                  Expression arg4, Expression arg5, Expression arg6,
                  Expression arg7, Expression arg8, Expression arg9)
                  throws ExpressionException;
}
