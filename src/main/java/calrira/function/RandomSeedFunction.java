package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;

/**
 * randomSeed[n]: seeds the shared random number generator, so that the random functions give the
 * same sequence again after the same seed.
 */
class RandomSeedFunction extends SingleArgListFunction {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    RandomSeedFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env, final Expression arg)
            throws ExpressionException {
        try {
            // toLong limits the seed to the long range; reseeding affects every random function,
            // because they all share BuiltinFunctions.random.
            BuiltinFunctions.random.setSeed(BuiltinFunctions.toLong(arg));
        } catch (final NotAnIntegerException e) {
            throw new ConversionException("Argument to randomSeed[n] must be an integer.", arg);
        }
        // No value is returned; the only effect of the call is the reseeding.
        return VoidExpression.INSTANCE;
    }
}
