/*
 * Cosecant of numeric arguments. SingleArgNumericFunction calls convert per value, and convert
 * returns NumericMath.cosecant of it; the type names and the listable flag pass to the base
 * constructor.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;

class CscFunction extends SingleArgNumericFunction
   {
   private final MathFunctionSource owner;

   CscFunction(final MathFunctionSource owner, final String defaultInputType, 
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
      // Errors raised by cosecant leave as NumericException.
      return NumericMath.cosecant(value);
      }
   }
