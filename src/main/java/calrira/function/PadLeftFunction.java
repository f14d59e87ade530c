/*
 * Implements padLeft as a three-argument function. str is taken as text, width must be a
 * non-negative integer and padChar a single code point, and TextUtils.padLeft builds the result. A
 * non-string padChar and a non-integer width end in one shared error naming the expected argument
 * types.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.text.TextUtils;

/**
 * padLeft[str, width, padChar]
 */
/* package */ class PadLeftFunction extends TernaryFunction {
    private final BuiltinFunctions builtinFunctions;

    PadLeftFunction(final BuiltinFunctions builtinFunctions,
                     final boolean pure)
            throws ConversionException {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    /**
     * Returns str padded on the left to width code points with padChar. A string argument is used
     * as is, and anything else is first rendered with env.format.
     */
    protected Expression evaluateTernary(final Environment env,
                                         final Expression strEx,
                                         final Expression widthEx,
                                         final Expression padCharEx)
            throws ExpressionException {
        final String str;
        if (strEx instanceof StringValue) {
            str = ((StringValue) strEx).getString();
        } else {
            str = env.format(strEx);
        }

        if (padCharEx instanceof StringValue) {
            try {
                final int width = BuiltinFunctions.toInt(widthEx);
                // Only negative widths are rejected, so a width of 0 passes this check.
                if (width < 0)
                    throw new ConversionException("Second argument to" +
                            " padLeft[str, width, padChar] must be a " +
                            "positive integer.  Value was " + width + ".", this);

                final String padStr = ((StringValue) padCharEx).getString();
                // Length is counted in code points, so a character outside the Basic Multilingual
                // Plane, stored as two chars, still counts as one.
                if (TextUtils.codePointLength(padStr) != 1) {
                    throw new ConversionException("Third argument to" +
                            " padLeft[str, width, padChar] must be a single-character" +
                            " string.  Value was \"" + padStr + "\".", this);
                }

                // padChar is an int code point rather than a char, so the pad can be such a
                // supplementary character.
                final int padChar = TextUtils.codePointAt(padStr, 0);
                final String result =
                        TextUtils.padLeft(str, width, padChar);

                return new StringExpression(result);
            } catch (final InvalidNumberException inv) {
                // fall through and throw the conversion exception below
            }
        }

        // Reached when padChar is not a string, or when toInt throws InvalidNumberException for
        // the width. The other ConversionExceptions thrown above leave directly with their own
        // messages.
        throw new ConversionException("Arguments to padLeft[str, width, padChar]" +
                " must be [string, int, string].", this);
    }
}
