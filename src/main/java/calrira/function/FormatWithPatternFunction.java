/*
 * Two-argument built-in that formats its first argument with env.format, using the second
 * argument's string as the format name. The second argument must be a string value.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;

/**
 * format[expr, pattern]
 */
class FormatWithPatternFunction extends BinaryFunction {
    private final BuiltinFunctions builtinFunctions;

    FormatWithPatternFunction(final BuiltinFunctions builtinFunctions,
                              final boolean pure)
            throws ConversionException {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression applyBinary(final Environment env,
                                     final Expression arg, final Expression arg2)
            throws ConversionException {
        // The first argument may be any expression, because only the second is type-checked. A
        // non-string second argument yields a ConversionException that refers to that argument.
        if (arg2 instanceof StringValue) {
            return new StringExpression(env.format(arg, ((StringValue) arg2).getString()));
        } else {
            throw new ConversionException("Second argument to" +
                    " format[expr, format] should be a string.", arg2);
        }
    }
}
