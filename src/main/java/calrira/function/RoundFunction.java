/*
 * Rounds unit quantities to a whole value, one element at a time. SingleArgListFunction passes
 * each element to convertElement, which requires a UnitExpression, applies UnitMath.round to its
 * UnitValue and wraps the result with UnitExpression2.fromUnit. A non-unit element and a
 * conformance failure both end as ConversionException.
 */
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

class RoundFunction extends SingleArgListFunction
   {
   private final MathFunctionSource owner;

   RoundFunction(final MathFunctionSource owner, final boolean listable) 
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
         throw new ConversionException("Argument to round should be Unit.", expr);
      
      final UnitValue value = ((UnitExpression) expr).getUnit();

      try 
         {
         UnitValue rounded = UnitMath.round(value);
         return UnitExpression2.fromUnit(rounded);
         }
      catch (ConformanceException ce)
         {
         // The conformance message is kept, and the element that failed is attached to the new
         // exception.
         throw new ConversionException(ce.getMessage(), expr);
         } 
      }
   }
