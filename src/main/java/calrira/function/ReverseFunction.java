package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.BasicListExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.text.TextUtils;

/**
 * reverse[x]: a string with its characters in reverse order, or a new list with the items of a
 * list (or of anything that can be turned into one) in reverse order.
 */
class ReverseFunction extends SingleArgListFunction {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    ReverseFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    /**
     * Strings are reversed by code point, so a supplementary character stays whole.
     */
    protected Expression convertElement(final Environment env, final Expression arg)
            throws ExpressionException {
        // Strings are tested first, so a string is reversed as text and never turned into a list
        // of characters.
        if (arg instanceof StringValue) {
            final int[] codePoints = TextUtils.codePoints(((StringValue) arg).getString());
            final StringBuilder sb = new StringBuilder();
            // The code points are appended from last to first, so "abc" gives "cba".
            for (int i = codePoints.length - 1; i >= 0; i--)
                sb.appendCodePoint(codePoints[i]);
            return new StringExpression(sb.toString());
        }

        // Any value that ArrayUtils can turn into a list is accepted, and errors from that
        // conversion propagate.
        final ArrayExpression items = ArrayUtils.toListExpression(arg, env);
        final int count = items.getArgumentCount();
        // The list is sized to count because exactly count items are added; an empty input gives
        // an empty list.
        final BasicListExpression result = new BasicListExpression(count);
        try {
            // The index stays within 0 to count-1, and the catch only rewraps an index error as a
            // ConversionException.
            for (int i = count - 1; i >= 0; i--)
                result.addChild(items.getArgument(i));
        } catch (final ArgumentIndexException e) {
            throw new ConversionException("reverse: Unexpected InvalidChildException:\n  " + e, arg);
        }
        return result;
    }
}
