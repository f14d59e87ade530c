/*
 * Square root of each unit element. It builds a PowerExpression of the element with
 * NumericValue.SPECIAL_LOW as the exponent and evaluates it in the environment.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.expr.PowerExpression;
import calrira.expr.UnitExpression;
import calrira.interval.NumericException;

class SqrtFunction extends SingleArgListFunction
   {
   private final MathFunctionSource owner;

   SqrtFunction(final MathFunctionSource owner, final boolean listable) 
   throws ExpressionException, NumericException
      {
      super(listable);
      this.owner = owner;
      }


   @Override
   protected Expression convertElement(final Environment env, final Expression expr)
      throws ExpressionException, NumericException
      {
      // Only UnitExpressions are accepted; anything else fails with a ConversionException before
      // any power expression is built.
      if (!(expr instanceof UnitExpression))
         throw new ConversionException("Argument to sqrt should be Unit.", expr);
   
      final Expression result = PowerExpression.construct(expr, NumericValue.SPECIAL_LOW, env);   // 1/2
      // Evaluation happens here, so the list element receives the computed value rather than the
      // power expression.
      return result.evaluate(env);
      }
   }
