package calrira.function;

import calrira.expr.Environment;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;

/**
 * Arc cosecant; the registry passes no default input unit and radians as the default output unit.
 */
class ArccscFunction extends SingleArgNumericFunction
   {
   /**
    * Stored for the registry that builds this function; convert does not read it.
    */
   private final MathFunctionSource owner;

   ArccscFunction(final MathFunctionSource owner, 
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
      // Nothing is checked or caught here; any failure NumericMath.arccosecant raises reaches the
      // caller as a NumericException.
      return NumericMath.arccosecant(value);
      }
   }
