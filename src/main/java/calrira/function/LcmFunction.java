/*
 * Least common multiple of two dimensionless numbers supplied by DimensionlessBinaryFunction. The
 * arithmetic itself is left to IntegerValue.lcm.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.interval.IntegerValue;
import calrira.interval.Numeric;

class LcmFunction extends DimensionlessBinaryFunction
   {
   private final MathFunctionSource owner;

   LcmFunction(final MathFunctionSource owner, final boolean listable)
   throws ConversionException
      {
      super(listable);
      this.owner = owner;
      }


   @Override
   protected Expression computeBinary(final Environment env, 
                                      final Numeric num1, final Numeric num2) 
   throws ExpressionException
      {
      // Both numbers must report isInteger before the casts to IntegerValue. A value such as 2.5
      // skips to the ConversionException below, which names this function.
      if (num1.isInteger() && num2.isInteger())
         return NumericValue.of(IntegerValue.lcm((IntegerValue) num1, (IntegerValue) num2));
      
      // If we got here, they weren't both integers.  Throw an error.
      throw new ConversionException("Arguments to lcm[x,y] must both be integers.", this);
      }
   }
