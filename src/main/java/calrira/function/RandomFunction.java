/*
 * Picks either a random item of a list or a random integer below a positive bound, using
 * BuiltinFunctions helpers that draw from the shared generator.
 */
package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArrayExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;

import java.math.BigInteger;

/**
 * random[n]: a random integer from 0 to n-1. random[list]: a randomly chosen item of the list.
 */
class RandomFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    RandomFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    /**
     * Every integer below the bound is equally likely, however large the bound.
     */
    protected Expression convertElement(final Environment env, final Expression arg)
            throws ExpressionException {
        // Lists are tested first, so they never reach the integer conversion; a three-item list
        // yields the item at index 0, 1 or 2 chosen by nextBoundedInt(3).
        if (arg instanceof ArrayExpression) {
            final int count = arg.getArgumentCount();
            if (count == 0)
                throw new ConversionException("random[list]: the list is empty.", arg);
            return arg.getArgument(BuiltinFunctions.nextBoundedInt(count));
        }

        final BigInteger bound;
        try {
            // Any size of integer is accepted because the bound is a BigInteger; zero and negative
            // bounds are rejected below with the formatted value in the message, so random[0]
            // fails instead of returning a value.
            bound = BuiltinFunctions.toBigInteger(arg);
        } catch (final NotAnIntegerException e) {
            throw new ConversionException("Argument to random[n] must be a positive integer or a list.", arg);
        }
        if (bound.signum() <= 0)
            throw new ConversionException("Argument to random[n] must be a positive integer.  Value was "
                    + env.format(arg), arg);
        return NumericValue.of(BuiltinFunctions.nextBigIntegerBelow(bound));
    }
}
