/*
 * Sine of numeric arguments. SingleArgNumericFunction calls convert per value, and convert
 * delegates to NumericMath.sine; the constructor forwards the type names and the listable flag.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;

class SinFunction extends SingleArgNumericFunction
   {
   private final MathFunctionSource owner;

   SinFunction(final MathFunctionSource owner, final String defaultInputType, 
                      final String defaultOutputType, final boolean isListable)
      throws NumericException
      {
      super(defaultInputType, defaultOutputType, isListable);
      this.owner = owner;
      }


   @Override
   protected Numeric convert(final Environment env, final Numeric value)
      throws NumericException
      {
      // A NumericException from sine propagates unchanged.
      return NumericMath.sine(value);
      }
   }
