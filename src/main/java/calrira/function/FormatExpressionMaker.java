/*
 * Wraps the environment's formatted text for a function descriptor in a string expression, offered
 * both directly and through the generic factory interface.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionFactory;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;

public class FormatExpressionMaker implements ExpressionFactory {

  public final static FormatExpressionMaker INSTANCE = new FormatExpressionMaker();

  public StringValue format(FunctionDescriptor d, Environment env) {
    return new StringExpression(env.format(d));
  }

  public Expression makeExpression(Object o, Environment env) throws ExpressionException {
    // The cast throws ClassCastException for any object that is not a FunctionDescriptor.
    return format((FunctionDescriptor)o, env);
  }
}
