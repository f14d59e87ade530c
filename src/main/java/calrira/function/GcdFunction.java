/*
 * Greatest common divisor of two dimensionless numbers supplied by DimensionlessBinaryFunction. It
 * takes a long-based path or a BigInteger path and rejects non-integers.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.interval.Constants;
import calrira.interval.IntegerValue;
import calrira.interval.Numeric;
import java.math.BigInteger;

class GcdFunction extends DimensionlessBinaryFunction
   {
   private final MathFunctionSource owner;

   GcdFunction(final MathFunctionSource owner, final boolean listable)
      throws ConversionException
      {
      super(listable);
      this.owner = owner;
      }


   /**
    * When isSmall holds for both numbers, they are read as longs through Constants and passed to
    * IntegerValue.gcdLong. Otherwise, if both are integers, BigInteger.gcd is used; it always
    * returns a non-negative value, so -12 and 18 give 6 and 0 and 0 give 0. Any other pair throws
    * a ConversionException that names this function rather than an argument.
    */
   @Override
   protected Expression computeBinary(final Environment env, final Numeric num1, final Numeric num2)
   throws ExpressionException
      {
   
      // Make sure that they're both integers.
      if (num1.isSmall() && num2.isSmall())
         {
         // They're both non-large integers.  Compute with them and return
         // the result.
         return NumericValue.valueOf(IntegerValue.gcdLong(((Constants) num1).longValue(),
                                                    ((Constants) num2).longValue()));
         }
      else if (num1.isInteger() && num2.isInteger())
         {
         // Otherwise compute with BigIntegers.
         IntegerValue int1 = (IntegerValue) num1;
         IntegerValue int2 = (IntegerValue) num2;
         BigInteger bi1 = int1.bigIntegerValue();
         BigInteger bi2 = int2.bigIntegerValue();

         BigInteger bigGcd = bi1.gcd(bi2);
         
         return NumericValue.of(bigGcd);
         }
      
      throw new ConversionException("Arguments to gcd[x,y] must both be integers.", this);
      }
   }
