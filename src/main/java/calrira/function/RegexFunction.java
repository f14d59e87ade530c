/*
 * Builds a RegexValue from a single string pattern, passing an empty modifier string as the second
 * constructor argument; a non-string argument is rejected before any pattern is built.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringValue;
import calrira.text.RegexValue;

/**
 * regex[pattern]: the same as regex[pattern, modifiers] with no modifiers.
 */
class RegexFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    RegexFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env, final Expression arg)
            throws ExpressionException {
        if (!(arg instanceof StringValue))
            throw new ConversionException("Argument to regex must be a" +
                    " string.", arg);
        // The pattern text is passed on as is and nothing is caught here, so whatever the
        // RegexValue constructor throws reaches the caller.
        return new RegexValue(((StringValue) arg).getString(), "");
    }
}
