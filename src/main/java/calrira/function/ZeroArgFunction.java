/*
 * Base for functions without arguments: both evaluation paths ignore the context expression and
 * call compute, which receives only the environment.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * A function that includes no arguments.
 */

public abstract class ZeroArgFunction extends BaseFunction 
{
  public ZeroArgFunction(boolean synchronizedOkay)
  {
      super(0, synchronizedOkay);
  }
  
  public Expression evaluate(Environment env, Expression context) throws ExpressionException
  {
    return compute(env);
  }

  public Expression evaluateFunction(Environment env, Expression context) throws ExpressionException
  {
    // Because this delegates to evaluate, overriding evaluate changes both paths.
    return evaluate(env, context);
  }

  // Used to perform the main computation 
  protected abstract Expression compute(Environment env) throws ExpressionException;

}
