/*
 * Rounds unit quantities downward, one element at a time. SingleArgListFunction passes each
 * element to convertElement, which requires a UnitExpression, applies UnitMath.floor to its
 * UnitValue and rewraps the result with UnitExpression2.fromUnit. A non-unit element and a
 * conformance failure both become ConversionException.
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

class FloorFunction extends SingleArgListFunction
   {
   private final MathFunctionSource owner;

   FloorFunction(final MathFunctionSource owner, final boolean listable)
      throws NumericException, ConversionException
      {
      super(listable);
      this.owner = owner;
      }


   @Override
   protected Expression convertElement(final Environment env, final Expression element)
      throws ExpressionException, NumericException
      {
      if (!(element instanceof UnitExpression))
         throw new ConversionException("Argument to floor should be a Unit.", element);
      
      final UnitValue value = ((UnitExpression) element).getUnit();

      try 
         {
         final UnitValue floored = UnitMath.floor(value);
         return UnitExpression2.fromUnit(floored);
         } 
      catch (ConformanceException ce)
         {
         // The conformance message is reused, and the element that failed is attached to the
         // ConversionException.
         throw new ConversionException(ce.getMessage(), element);
         } 
      }
   }
