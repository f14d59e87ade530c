/*
 * Finds substr in str from a caller-given start through TextUtils.indexOfFrom. The string types
 * are checked first and the start is converted only once both pass, so a bad start is reported
 * only when the first two arguments are strings.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.expr.StringValue;
import calrira.text.TextUtils;

/* class IndexOfFunction2 */
/** Returns the position of substr in str starting at start. */

class IndexOfFunction2 extends TernaryFunction {
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    IndexOfFunction2(BuiltinFunctions outer, boolean isPure) throws ConversionException {
        super(isPure);
        this.outer = outer;
    }

    protected Expression evaluateTernary(Environment environment, Expression arg0, Expression arg1, Expression arg2)
            throws ExpressionException {
        if (arg0 instanceof StringValue && arg1 instanceof StringValue) {
            String str = ((StringValue) arg0).getString();
            String substr = ((StringValue) arg1).getString();

            int start;
            try {
                // A start that toInt cannot turn into an int raises InvalidNumberException, which
                // becomes a ConversionException quoting the formatted third argument.
                start = BuiltinFunctions.toInt(arg2);

                return NumericValue.valueOf(TextUtils.indexOfFrom(str, substr, start));
            } catch (InvalidNumberException inne) {
                throw new ConversionException(
                        "Argument 3 to indexOf[str, substr, len] must be an integer.  Value was "
                                + environment.format(arg2), arg2);
            }
        }

        // Reached when either of the first two arguments is not a string, whatever the third one
        // is.
        throw new ConversionException("First two arguments to indexOf[str, substr, startPos] must be strings.", arg0);
    }

}
