package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.NullValue;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;

/**
 * input[prompt, default]: prompts the user through the environment, offering a default reply. If
 * no input is returned, the null value is returned.
 */
class InputFunction extends BinaryFunction2 {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    InputFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    /**
     * A string default is offered as it is; any other default is offered in its formatted form.
     */
    protected Expression evaluateBinary(final Environment env, final Expression prompt,
                                        final Expression defaultValue) {
        // A string default is offered as its raw characters rather than passed through env.format.
        final String initial;
        if (defaultValue instanceof StringValue)
            initial = ((StringValue) defaultValue).getString();
        else
            initial = env.format(defaultValue);

        // The prompt is always formatted, even when it is a string. Only a null reply gives the
        // null value, so an empty reply becomes an empty string.
        final String input = env.input(env.format(prompt), initial);
        if (input == null)
            return NullValue.INSTANCE;
        else
            return new StringExpression(input);
    }
}
