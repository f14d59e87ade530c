/*
 * Lets an expression ask whether a variable name is bound, by looking the string up in the
 * environment passed to the call.
 */
package calrira.function;

import calrira.expr.BooleanExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;

/**
 * isVariableDefined[name]: true if a variable of that name is defined where the call is made.
 */
class IsVariableDefinedFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    IsVariableDefinedFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env, final Expression arg)
            throws ConversionException {
        // Only a string names a variable, so any other value, such as a number, is rejected with a
        // ConversionException rather than answered with false.
        if (!(arg instanceof StringValue))
            throw new ConversionException("Argument to isVariableDefined[name] must be a string.", arg);
        return BooleanExpression.valueOf(env.isVariableDefined(((StringValue) arg).getString()));
    }
}
