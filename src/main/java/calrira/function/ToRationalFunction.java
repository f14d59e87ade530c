/*
 * Each element goes through ArgumentUtils.toRationalUnit, and the UnitValue it returns is wrapped
 * with UnitExpression2.fromUnit.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression2;
import calrira.interval.NumericException;
import calrira.units.UnitValue;

/**
 * Converts a real dimensionless number to a unit value through ArgumentUtils.
 */
class ToRationalFunction extends SingleArgListFunction
   {
   private final MathFunctionSource owner;

   ToRationalFunction(final MathFunctionSource owner, final boolean listable) 
   throws ConversionException
      {
      super(listable);
      this.owner = owner;
      }

   @Override
   protected Expression convertElement(final Environment env, final Expression expr)
      throws ExpressionException
      {
      UnitValue result;
      // Only NumericException is translated here: raised inside the try, it becomes a
      // ConversionException tied to the element. An ExpressionException from these calls
      // propagates as declared.
      try
         {
         result = ArgumentUtils.toRationalUnit(expr);
         return UnitExpression2.fromUnit(result);
         }
      catch (NumericException e)
         {
         throw new ConversionException("Argument to toRational[x] must be real, dimensionless number.", expr);
         }
      }
   }
