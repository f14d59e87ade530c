/*
 * Adapts a seven-argument method to generic evaluation: the current "this" value is looked up in
 * the environment as the owner, and the first seven arguments are taken from the argument
 * expression.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

public abstract class MultiArgFunction extends SevenArgMethod {

  public MultiArgFunction(boolean synchronizedOkay) {
    super(synchronizedOkay);
  }

  public Expression evaluate(Environment env, Expression args) throws ExpressionException {
    // The owner and arguments 0 through 6 are passed to doMethod in their original order.
    return doMethod(env, env.getSymbolDefinition("this", false).getValue(), args.getArgument(0), args.getArgument(1),
                     args.getArgument(2), args.getArgument(3), args.getArgument(4),
                     args.getArgument(5), args.getArgument(6));
  }

  protected abstract Expression doMethod(Environment env, Expression owner,
      Expression arg0, Expression arg1, Expression arg2, Expression arg3,
      Expression arg4, Expression arg5, Expression arg6) throws ExpressionException;

}
