/*
 * Returns a random integer in an inclusive range by shifting a draw below the range size up by
 * min; both ends are BigIntegers, so no range is too wide to hold.
 */
package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;

import java.math.BigInteger;

/**
 * random[min, max]: a random integer from min to max, both included.
 */
class RandomRangeFunction extends BinaryFunction2 {
    private final BuiltinFunctions builtinFunctions;

    RandomRangeFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateBinary(final Environment env, final Expression minArg,
                                        final Expression maxArg) throws ExpressionException {
        final BigInteger min;
        final BigInteger max;
        try {
            min = BuiltinFunctions.toBigInteger(minArg);
            max = BuiltinFunctions.toBigInteger(maxArg);
        } catch (final NotAnIntegerException e) {
            throw new ConversionException("Arguments to random[min, max] must be integers.", minArg);
        }
        // The range holds max - min + 1 integers.
        final BigInteger size = max.subtract(min).add(BigInteger.ONE);
        // Example: min 3, max 5 gives size 3 and a result of 3 plus a draw below 3, so 3, 4 or 5;
        // min equal to max gives size 1, and max below min gives size 0 or less and is rejected.
        if (size.signum() <= 0)
            throw new ConversionException("In random[min, max], max must not be less than min.", maxArg);
        return NumericValue.of(min.add(BuiltinFunctions.nextBigIntegerBelow(size)));
    }
}
