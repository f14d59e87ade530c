/*
 * Works element by element as a single-argument list function; convertElement turns the argument
 * into a BigInteger and returns its bitLength as a number.
 */
package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;

/**
 * bitLength[n]: the number of bits in the shortest two's-complement form of the integer n,
 * leaving out the sign bit.
 */
class BitLengthFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    BitLengthFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    /**
     * Overrides the superclass answer, so the function counts as listable whatever purity flag was
     * passed.
     */
    public boolean isListable() {
        return true;
    }

    protected Expression convertElement(final Environment env, final Expression arg)
            throws ExpressionException {
        try {
            // Following BigInteger.bitLength, 255 gives 8, -256 gives 8 and 0 gives 0.
            return NumericValue.valueOf(BuiltinFunctions.toBigInteger(arg).bitLength());
        } catch (final NotAnIntegerException e) {
            throw new ConversionException("Argument to bitLength[n] must be an integer.", arg);
        }
    }
}
