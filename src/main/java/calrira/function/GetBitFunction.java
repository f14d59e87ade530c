/*
 * Computes getBit[n, bit] by turning the bit index into an int and n into a BigInteger, then
 * reading that bit with BigInteger.testBit, which treats a negative n in two's complement.
 */
package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;

/**
 * getBit[n, bit]: bit number 'bit' (0 is the least significant) of the integer n, as 0 or 1.
 * Negative numbers are taken in two's complement.
 */
class GetBitFunction extends BinaryFunction2 {
    private final BuiltinFunctions builtinFunctions;

    GetBitFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateBinary(final Environment env, final Expression numArg,
                                        final Expression bitArg) throws ExpressionException {
        final int bit;
        try {
            // The bit index is converted and checked before n, so a bad index is reported even
            // when n is also bad.
            bit = BuiltinFunctions.toInt(bitArg);
        } catch (final NotAnIntegerException e) {
            throw new ConversionException("Second argument to getBit[n, bit] must be an integer.", bitArg);
        }
        // testBit throws ArithmeticException for a negative index, so such an index is turned into
        // a ConversionException here.
        if (bit < 0)
            throw new ConversionException("Second argument to getBit[n, bit] must not be negative.", bitArg);
        try {
            // For example getBit[5, 2] gives 1 (5 is 101), getBit[-2, 0] gives 0, and getBit[-2,
            // 100] gives 1, since -2 is ...11110.
            return NumericValue.valueOf(BuiltinFunctions.toBigInteger(numArg).testBit(bit) ? 1 : 0);
        } catch (final NotAnIntegerException e) {
            throw new ConversionException("First argument to getBit[n, bit] must be an integer.", numArg);
        }
    }
}
