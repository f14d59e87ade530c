/*
 * round[x,y] for two unit arguments. Both must be UnitExpressions; their UnitValues go to
 * UnitMath.roundTo, and the result is wrapped with UnitExpression2.fromUnit.
 */
package calrira.function;

import calrira.errors.ConformanceException;
import calrira.expr.ConformanceExpressionException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.expr.UnitExpression2;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

class RoundPairFunction extends BinaryFunction2
   {
   private final MathFunctionSource owner;

   RoundPairFunction(final MathFunctionSource owner, final boolean listable) 
   throws NumericException, ConformanceExpressionException, ConversionException
      {
      super(listable);
      this.owner = owner;
      }


   @Override
   protected Expression evaluateBinary(final Environment env, final Expression expr1, final Expression expr2) 
      throws ExpressionException, NumericException
      {
      // Unlike the ceil and floor pair forms, the two failures are reported differently here:
      // non-unit arguments give a ConversionException, while a conformance failure becomes a
      // ConformanceExpressionException.
      if (expr1 instanceof UnitExpression && expr2 instanceof UnitExpression)
         {
         final UnitValue value1 = ((UnitExpression) expr1).getUnit();
         final UnitValue value2 = ((UnitExpression) expr2).getUnit();
         
         try 
            {
            UnitValue rounded = UnitMath.roundTo(value1, value2);
            return UnitExpression2.fromUnit(rounded);
            }
         catch (ConformanceException ce)
            {
            // The original ConformanceException travels along as the cause, together with the
            // first argument and the environment.
            throw new ConformanceExpressionException("Arguments to round[x,y] must be conformal.", ce, expr1, env);
            }
         }
      else
         throw new ConversionException("Arguments to round[x,y] should be Unit.", expr1);
      }
   }
