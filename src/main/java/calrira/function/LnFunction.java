/*
 * Natural logarithm of numeric arguments. SingleArgNumericFunction calls convert per value, and
 * convert delegates to NumericMath.naturalLog; the constructor forwards the type names and the
 * listable flag.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;

class LnFunction extends SingleArgNumericFunction
   {
   private final MathFunctionSource owner;

   LnFunction(final MathFunctionSource owner, final String defaultInputType, 
                final String defaultOutputType, final boolean listable)
      throws NumericException
      {
      super(defaultInputType, defaultOutputType, listable);
      this.owner = owner;
      }


   @Override
   protected Numeric convert(final Environment env, final Numeric value)
      throws NumericException
      {
      // NumericException from naturalLog propagates to the caller.
      return NumericMath.naturalLog(value);
      }
   }
