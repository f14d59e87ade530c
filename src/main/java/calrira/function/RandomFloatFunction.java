/*
 * Returns one nextDouble draw from the shared BuiltinFunctions.random generator as a NumericValue;
 * each call advances the generator that the other random functions also use.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.NumericValue;

/**
 * randomFloat[]: a random floating-point number from 0 (included) to 1 (excluded).
 */
class RandomFloatFunction extends ZeroArgFunction {
    private final BuiltinFunctions builtinFunctions;

    RandomFloatFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression compute(final Environment env) {
        return NumericValue.of(BuiltinFunctions.random.nextDouble());
    }
}
