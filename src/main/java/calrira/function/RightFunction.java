/*
 * Converts the length argument to an int, then hands the string and that length to
 * TextUtils.right, rejecting a first argument that is not a string.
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

/* class RightFunction */
/** Returns the rightmost len characters of a string. */

class RightFunction extends BinaryFunction2 {
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    RightFunction(BuiltinFunctions outer, boolean isPure) throws ConversionException {
        super(isPure);
        this.outer = outer;
    }

    protected Expression evaluateBinary(Environment environment, Expression arg0, Expression arg1)
            throws ExpressionException {
        int len;
        try {
            // The length is converted before the string is checked, so a bad length is reported
            // even when the first argument is also wrong.
            len = BuiltinFunctions.toInt(arg1);
        } catch (InvalidNumberException e) {
            throw new ConversionException("Second argument to right[str, len] must be integer.  Value was "
                    + environment.format(arg1), arg1);
        }

        // No range check is made on len here; zero, negative or over-long lengths go to
        // TextUtils.right as they are.
        if (arg0 instanceof StringValue) {
            return new StringExpression(TextUtils.right(((StringValue) arg0).getString(), len));
        }

        throw new ConversionException("First argument to right[str,len] must be a string.", arg0);
    }

}
