/*
 * Two-argument ceil[x,y] through BinaryFunction2.evaluateBinary. When both arguments are
 * UnitExpressions, their UnitValues go to UnitMath.ceilTo and the result is wrapped with
 * UnitExpression2.fromUnit. Every other outcome ends in one ConversionException that formats both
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

class CeilPairFunction extends BinaryFunction2
   {
   private final MathFunctionSource owner;

   CeilPairFunction(final MathFunctionSource owner, 
                       final boolean listable)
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
         // If either argument is not a UnitExpression, the block is skipped and control reaches
         // the same error as a conformance failure.
         if (expr1 instanceof UnitExpression && expr2 instanceof UnitExpression)
            {
            final UnitValue value1 = ((UnitExpression) expr1).getUnit();
            final UnitValue value2 = ((UnitExpression) expr2).getUnit();
            
            final UnitValue ceiledTo = UnitMath.ceilTo(value1, value2);
            return UnitExpression2.fromUnit(ceiledTo);
            // Should only get conformance exceptions from UnitExpressions scan above:
            }
         } 
      catch (ConformanceException ignored)
         {
         // falls through to the error below.
         }
      
      // The exception is tied to the first argument even when the second one caused the rejection.
      throw new ConversionException("Arguments to ceil[x,y] should be conformal units.  "
         + "Arguments were ceil[" + env.format(expr1) + "," + env.format(expr2) + "]", expr1);
      }
   }
