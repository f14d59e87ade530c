/*
 * Supplies the inverse hyperbolic cosecant as a one-argument numeric function: the superclass
 * takes the default unit names and the listable flag, and convert maps each number through a
 * reciprocal and then NumericMath.arcsinh.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;

/**
 * Inverse hyperbolic cosecant, computed as arcsinh(1/x); zero has no value and the reciprocal
 * fails there.
 */
class ArccschFunction extends SingleArgNumericFunction
   {
   private final MathFunctionSource owner;

   ArccschFunction(final MathFunctionSource owner, 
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
      // The reciprocal is taken first, so x = 2 gives arcsinh(0.5); a NumericException from either
      // step reaches the caller unchanged.
      return NumericMath.arcsinh(NumericMath.reciprocal(value));
      }
   }
