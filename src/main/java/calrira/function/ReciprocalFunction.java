/*
 * Reciprocal of each unit element. PowerExpression.reciprocal builds an expression, which is then
 * evaluated in the same environment; a non-unit element is rejected with a ConversionException.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.PowerExpression;
import calrira.expr.UnitExpression;
import calrira.interval.NumericException;

class ReciprocalFunction extends SingleArgListFunction
   {
   private final MathFunctionSource owner;

   ReciprocalFunction(final MathFunctionSource owner, final boolean listable) 
      throws ExpressionException, NumericException
      {
      super(listable);
      this.owner = owner;
      }


   @Override
   protected Expression convertElement(final Environment env, final Expression expr)
      throws ExpressionException, NumericException  
      {
      if (!(expr instanceof UnitExpression))
         throw new ConversionException("Argument to reciprocal should be Unit.", expr);
      
      // Evaluating at once means the list element receives the computed value, not an unevaluated
      // power expression.
      final Expression out = PowerExpression.reciprocal(expr, env).evaluate(env);
      
      return out;
      }
   }
