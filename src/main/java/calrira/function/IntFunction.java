package calrira.function;

import calrira.errors.ConformanceException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.expr.UnitExpression2;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * Truncates a unit value toward zero; "int", "truncate" and "trunc" share one instance.
 */
class IntFunction extends SingleArgListFunction
   {
   private final MathFunctionSource owner;

   IntFunction(final MathFunctionSource owner, final boolean listable)
      throws NumericException, ConversionException
      {
      super(listable);
      this.owner = owner;
      }


   @Override
   protected Expression convertElement(final Environment env, final Expression expr)
    throws ExpressionException, NumericException 
      {
      if (!(expr instanceof UnitExpression))
         throw new ConversionException("Argument to int should be Unit.", expr);
      
      final UnitValue value = ((UnitExpression) expr).getUnit();
      
      try 
         {
         UnitValue truncated = UnitMath.truncate(value);
         return UnitExpression2.fromUnit(truncated);
         }
         catch (ConformanceException ce)
            {
            // Conformance failures from truncation become conversion errors with the original
            // message.
            throw new ConversionException(ce.getMessage(), expr);
            }
      
      }
   }
