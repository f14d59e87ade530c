package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;

/**
 * join[separator, list]: the formatted values of the list with the separator between them.
 */
class JoinFunction extends BinaryFunction2 {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    JoinFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    /**
     * A separator that is not a string is used in its formatted form.
     */
    protected Expression evaluateBinary(final Environment env, final Expression separator,
                                        final Expression list) throws ExpressionException {
        final String sep;
        // A string separator is used as its raw text, without quotes. Any other value, such as a
        // number, goes through env.format and its formatted text is placed between items.
        if (separator instanceof StringValue)
            sep = ((StringValue) separator).getString();
        else
            sep = env.format(separator);
        // Walking list and formatting each item is left entirely to Joiner.join.
        return new StringExpression(Joiner.join(list, sep, env));
    }
}
