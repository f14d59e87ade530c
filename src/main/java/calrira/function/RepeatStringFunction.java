/*
 * Repeats a string a given number of times via TextUtils.repeat, after checking that the first
 * argument is a string and the second a non-negative int.
 */
package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.text.TextUtils;

/**
 * repeat[str, n]: the string repeated n times.
 */
/* package */ class RepeatStringFunction extends BinaryFunction2 {
    private final BuiltinFunctions builtinFunctions;

    RepeatStringFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateBinary(final Environment env, final Expression strEx,
                                        final Expression countEx) throws ExpressionException {
        // The string is checked before the count is converted, so when both arguments are wrong
        // the string error is the one reported.
        if (!(strEx instanceof StringValue))
            throw new ConversionException("First argument to repeat[str, n] must be a string.", strEx);
        final int count;
        try {
            // The count must fit an int; a non-integer count gets a message showing its formatted
            // value, and a negative one is rejected next.
            count = BuiltinFunctions.toInt(countEx);
        } catch (final NotAnIntegerException e) {
            throw new ConversionException("Second argument to repeat[str, n] must be an integer.  Value was "
                    + env.format(countEx), countEx);
        }
        if (count < 0)
            throw new ConversionException("Second argument to repeat[str, n] must not be negative.", countEx);
        return new StringExpression(TextUtils.repeat(((StringValue) strEx).getString(), count));
    }
}
