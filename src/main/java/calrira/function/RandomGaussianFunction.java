package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.NumericValue;

/**
 * randomGaussian[]: a random number from the normal distribution with mean 0 and standard
 * deviation 1.
 */
class RandomGaussianFunction extends ZeroArgFunction {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    RandomGaussianFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression compute(final Environment env) {
        // nextGaussian has no fixed upper or lower limit; values far from 0 are rare but possible,
        // and each call advances the shared generator.
        return NumericValue.of(BuiltinFunctions.random.nextGaussian());
    }
}
