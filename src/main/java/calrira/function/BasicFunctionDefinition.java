package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * A basic function definition with arguments and a body.
 */

public class BasicFunctionDefinition extends BaseFunction
{
  private Expression body;

  public BasicFunctionDefinition(ArrayExpression args, Expression body)
  {
    super(args, false);
    this.body = body;
  }

  public BasicFunctionDefinition(Definition def, Expression body)
  {
    this(def.getArguments(), body);
  }


  public Expression evaluateFunction(Environment env, Expression args) 
    throws ExpressionException
  {
    return body.evaluate(env);
  }
  
  /**
   * Returns the number of child expressions of this
   * Expression.
   */
  public int getArgumentCount()
  {
    return super.getArgumentCount() + 1;   
  }

  /**
   * Returns the nth (zero-based) child of this expression.
   */
  public Expression getArgument(int n) throws ArgumentIndexException
  {
    switch (n)
    {
      case 0:
        return super.getArgument(0);

      case 1:
        return body;

      default:
        throw new ArgumentIndexException("BasicFunctionDefinition: " +
          "requested invalid child " + n + " of a function with " + 
          "children index 0 to 1.", this);
    }
  }
}
