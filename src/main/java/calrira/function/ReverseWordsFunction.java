package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * reverseWords[str]
 */
/* package */ class ReverseWordsFunction extends SingleArgListFunction {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    ReverseWordsFunction(final BuiltinFunctions builtinFunctions,
                         final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    /**
     * Cuts the string at its word boundaries and puts the pieces in reverse order, so
     * "one, two" becomes "two ,one". The spaces and punctuation between words are pieces too,
     * and each piece keeps its own characters in order.
     */
    protected Expression convertElement(final Environment env,
                                        final Expression arg)
            throws ExpressionException {
        if (!(arg instanceof StringValue))
            throw new ConversionException("Arguments to reverseWords[str] must be" +
                    " a string.  Argument was: " + env.format(arg),
                    this);
        final String input = ((StringValue) arg).getString();
        // getWordInstance uses the default locale, so word boundaries follow that locale's rules.
        final BreakIterator words = BreakIterator.getWordInstance();
        words.setText(input);
        final List<String> pieces = new ArrayList<String>();
        // Each step takes the text between two adjacent boundaries, so together the pieces cover
        // the whole input with no gaps or overlaps.
        int start = words.first();
        // An empty string has only its first boundary, so no pieces are added and the result is
        // empty.
        for (int end = words.next(); end != BreakIterator.DONE; start = end, end = words.next())
            pieces.add(input.substring(start, end));
        // The capacity is the input length because the output holds exactly the same characters.
        final StringBuilder sb = new StringBuilder(input.length());
        for (int i = pieces.size() - 1; i >= 0; i--)
            sb.append(pieces.get(i));
        return new StringExpression(sb.toString());
    }
}
