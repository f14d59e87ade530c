/*
 * Abstract base for two-argument functions. evaluateFunction pulls the first two children of the
 * argument expression and passes them, with the environment, to the subclass's evaluateBinary.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.ArgumentIndexException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.interval.NumericException;

public abstract class BinaryFunction2 extends BaseFunction
{
  public BinaryFunction2( boolean elementWise)
  {
    super(2, elementWise);
  }

  public Expression evaluateFunction(Environment env, Expression args) 
    throws ExpressionException, NumericException
  {
    Expression lhs;
    Expression rhs;

    try 
    {
      lhs = args.getArgument(0);
      rhs = args.getArgument(1);
    }
    catch (ArgumentIndexException aie)
    {
      // If args has fewer than two children, the index error is reported as a ConversionException
      // that names args.
      throw new ConversionException("Bad child", args);
    }

    return evaluateBinary(env, lhs, rhs);
  }

  protected abstract Expression evaluateBinary(Environment env, 
    Expression left, Expression right) throws ExpressionException, 
    NumericException;
}
