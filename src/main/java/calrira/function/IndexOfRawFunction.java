/*
 * Returns the position of substr in str straight from Java's String.indexOf, counted in UTF-16
 * code units, without going through TextUtils.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.expr.StringValue;

/* class IndexOfRawFunction */
/** Returns the raw position of substr in str. */

class IndexOfRawFunction extends BinaryFunction2 {
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    IndexOfRawFunction(BuiltinFunctions outer, boolean isPure) throws ConversionException {
        super(isPure);
        this.outer = outer;
    }

    protected Expression evaluateBinary(Environment environment, Expression arg0, Expression arg1)
            throws ExpressionException {
        if (arg0 instanceof StringValue && arg1 instanceof StringValue) {
            // String.indexOf gives -1 when substr is absent and 0 for an empty substr; for example
            // indexOfRaw["banana", "na"] gives 2.
            return NumericValue.valueOf(((StringValue) arg0).getString().indexOf(((StringValue) arg1).getString()));
        }

        throw new ConversionException("Both arguments to indexOfRaw[str, substr] must be strings.", arg0);
    }

}
