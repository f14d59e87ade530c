/*
 * Fills a new byte array of the requested length from the shared BuiltinFunctions.random
 * generator, the same one randomSeed[n] reseeds, and wraps it as a JavaArray for Java code.
 */
package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.java.JavaArray;

/**
 * randomBytes[n]: a Java byte array of n random bytes.
 */
class RandomBytesFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    RandomBytesFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env, final Expression arg)
            throws ExpressionException {
        final int count;
        try {
            count = BuiltinFunctions.toInt(arg);
        } catch (final NotAnIntegerException e) {
            throw new ConversionException("Argument to randomBytes[n] must be an integer.", arg);
        }
        // Negative counts are rejected before allocation, since new byte[count] would throw
        // NegativeArraySizeException; a count of 0 gives an empty array.
        if (count < 0)
            throw new ConversionException("Argument to randomBytes[n] must not be negative.", arg);
        final byte[] bytes = new byte[count];
        BuiltinFunctions.random.nextBytes(bytes);
        return new JavaArray(bytes);
    }
}
