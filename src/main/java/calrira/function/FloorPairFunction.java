/*
 * Two-argument floor[x,y] through BinaryFunction2.evaluateBinary. When both arguments are
 * UnitExpressions, their UnitValues go to UnitMath.floorTo and the result is wrapped with
 * UnitExpression2.fromUnit. Any other case ends in a single ConversionException that formats both
 * arguments through the environment.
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

class FloorPairFunction extends BinaryFunction2
   {
   private final MathFunctionSource owner;

   FloorPairFunction(final MathFunctionSource owner, final boolean listable)
      throws ConversionException, NumericException
      {
      super(listable);
      this.owner = owner;
      }


   @Override
   protected Expression evaluateBinary(final Environment env, final Expression expr1, final Expression expr2)
      throws ExpressionException, NumericException
      {
      try 
         {
         // When either argument is not a UnitExpression this block is skipped, so that case
         // reaches the same error as a conformance failure.
         if (expr1 instanceof UnitExpression && expr2 instanceof UnitExpression)
            {
            final UnitValue value1 = ((UnitExpression) expr1).getUnit();
            final UnitValue value2 = ((UnitExpression) expr2).getUnit();
            
            final UnitValue flooredTo = UnitMath.floorTo(value1, value2);
            return UnitExpression2.fromUnit(flooredTo);
            // Should only get conformance exceptions from above since
            // we've already scanned for UnitExpressions:
            }
         } 
      catch (ConformanceException ignored)
         {
         // This nicely falls through to the failure case.
         }
      
      // The error is attached to the first argument, and both arguments appear formatted in the
      // message.
      throw new ConversionException("Arguments to floor[x,y] should be conformal units.  "
         + "Arguments were floor[" + env.format(expr1) + "," + env.format(expr2) + "]", expr1);
      }
   }
