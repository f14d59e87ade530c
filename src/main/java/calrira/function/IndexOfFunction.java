/*
 * Finds where one string occurs in another by calling TextUtils.indexOfFrom with a start of 0, and
 * refuses the call unless both arguments are StringValue instances.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.expr.StringValue;
import calrira.text.TextUtils;

/* class IndexOfFunction */
/** Returns the position of substr in str. */

class IndexOfFunction extends BinaryFunction2 {
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    IndexOfFunction(BuiltinFunctions outer, boolean isPure) throws ConversionException {
        super(isPure);
        this.outer = outer;
    }

    protected Expression evaluateBinary(Environment environment, Expression arg0, Expression arg1)
            throws ExpressionException {
        if (arg0 instanceof StringValue && arg1 instanceof StringValue) {
            // The start is fixed at 0 here; IndexOfFunction2 passes a caller-given start to the
            // same helper.
            return NumericValue.valueOf(TextUtils.indexOfFrom(((StringValue) arg0).getString(), ((StringValue) arg1)
                    .getString(), 0));
        }

        // Reached when either argument is not a string; in both cases the exception is tied to the
        // first argument.
        throw new ConversionException("Both arguments to indexOf[str, substr] must be strings.", arg0);
    }

}
