/*
 * Arc-tangent of a single numeric argument. The base class SingleArgNumericFunction calls convert
 * with each value, and convert delegates to NumericMath.arctangent; the constructor forwards the
 * type names and the listable flag to it.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;

class ArctanFunction extends SingleArgNumericFunction
   {
   private final MathFunctionSource owner;

   ArctanFunction(final MathFunctionSource owner, 
                    final String defaultInputType, final String defaultOutputType, 
                    final boolean isListable)
      throws NumericException
      {
      super(defaultInputType, defaultOutputType, isListable);
      this.owner = owner;
      }


   @Override
   protected Numeric convert(final Environment env, final Numeric value)
      throws NumericException
      {
      // Numeric failures propagate as NumericException to the caller.
      return NumericMath.arctangent(value);
      }
   }
