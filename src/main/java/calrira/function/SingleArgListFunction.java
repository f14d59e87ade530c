/*
 * Abstract base for one-argument functions. When isListable is true, convertElement is mapped over
 * each element of an array or enumerable argument, and the results are collected into a new list.
 * Otherwise, convertElement handles the argument directly. Subclasses supply convertElement.
 */
package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.EnumerableExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionEnumerator;
import calrira.expr.ExpressionException;
import calrira.expr.NonterminalExpression;
import calrira.interval.NumericException;

public abstract class SingleArgListFunction extends BaseFunction
{
  public SingleArgListFunction(boolean listable)
  {
    super(1, listable);
  }

  public Expression evaluateFunction(Environment env, Expression args)
    throws ExpressionException, NumericException
  {
    Expression arg = args.getArgument(0);

    if (isListable())
    {
      if (arg instanceof ArrayExpression)
      {
        ArrayExpression ae = (ArrayExpression) arg;
        int numArgs = ae.getArgumentCount();

        // Results are added in the array's index order, so output position i matches input element
        // i.
        NonterminalExpression result = new BasicListExpression(numArgs);

        for (int i = 0; i < numArgs; i++)
        {
          result.addChild(convertElement(env, ae.getArgument(i)));
        }

        return result;
      }
      else if (arg instanceof EnumerableExpression)
      {
        EnumerableExpression enumerator = (EnumerableExpression) arg;

        ExpressionEnumerator e = null;

        NonterminalExpression result = new BasicListExpression(0);

        try
        {
          e = enumerator.getEnumeration(env);
          Expression temp;

          // A null from getNext ends the enumeration. Elements are converted one at a time as they
          // are produced.
          while ((temp = e.getNext(env)) != null)
          {
            result.addChild(convertElement(env, temp));
          }

          return result;
        }
        finally
        {
          if (e != null)
          {
            e.dispose();
          }
        }
      }
    }

    // Otherwise, we just process a single element instead of a list of
    // elements.
    return convertElement(env, arg);
  }

  /**
   * Implement this function in subclasses to process a single element.
   */
  protected abstract Expression convertElement(Environment env, Expression element)
    throws ExpressionException, NumericException;

  /**
   * This returns false here, so the list paths run only in subclasses that override it.
   */
  public boolean isListable()
  {
    return false;
  }
}
