package calrira.function;

import calrira.expr.Environment;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;

/**
 * Cotangent; the registry passes radians as the default input unit, so a bare number is taken in
 * radians and an angle in degrees is converted first.
 */
class CotFunction extends SingleArgNumericFunction
   {
   private final MathFunctionSource owner;

   CotFunction(final MathFunctionSource owner, 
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
      return NumericMath.cotangent(value);
      }
   }
