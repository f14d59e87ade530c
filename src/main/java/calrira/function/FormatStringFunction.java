/*
 * Turns each element into a string value. String values pass through untouched; anything else is
 * rendered with the environment's default formatting.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;

/**
 * Guaranteed to return a string in all insttances.
 */
/* package */ class FormatStringFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    FormatStringFunction(final BuiltinFunctions builtinFunctions,
                         final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env,
                                        final Expression value) {
        // String values are returned as the same object, so they never pass through env.format.
        if (value instanceof StringValue) {
            return value;
        } else {
            return new StringExpression(env.format(value));
        }
    }
}
