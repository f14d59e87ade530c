/*
 * Converts the single argument to an int bit count, rejects it if negative, and builds the result
 * with BigInteger's random-bits constructor, drawing from the shared static
 * BuiltinFunctions.random generator that randomSeed[n] reseeds.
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
 * randomBits[n]: a random non-negative integer of at most n bits, that is from 0 to 2^n - 1.
 */
class RandomBitsFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    RandomBitsFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env, final Expression arg)
            throws ExpressionException {
        final int bits;
        try {
            // The count must fit an int; a non-integer argument is reported as a
            // ConversionException naming the argument.
            bits = BuiltinFunctions.toInt(arg);
        } catch (final NotAnIntegerException e) {
            throw new ConversionException("Argument to randomBits[n] must be an integer.", arg);
        }
        if (bits < 0)
            throw new ConversionException("Argument to randomBits[n] must not be negative.", arg);
        // BigInteger(bits, random) draws each bit independently, so bits = 3 gives 0 to 7 and bits
        // = 0 gives 0.
        return NumericValue.of(new BigInteger(bits, BuiltinFunctions.random));
    }
}
