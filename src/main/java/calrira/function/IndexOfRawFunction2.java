/*
 * Same search as indexOfRaw but from a start position, using String.indexOf(String, int) directly;
 * both strings must be StringValue instances and the start must convert with toInt.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.expr.StringValue;
import calrira.errors.InvalidNumberException;

/* class IndexOfRawFunction2 */
/** Returns the raw position of substr in str starting at startPos. */

class IndexOfRawFunction2 extends TernaryFunction {
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    IndexOfRawFunction2(BuiltinFunctions outer, boolean isPure) throws ConversionException {
        super(isPure);
        this.outer = outer;
    }

    protected Expression evaluateTernary(Environment environment, Expression arg0, Expression arg1, Expression arg2)
            throws ExpressionException {
        if (arg0 instanceof StringValue && arg1 instanceof StringValue) {
            String str = ((StringValue) arg0).getString();
            String substr = ((StringValue) arg1).getString();

            try {
                // String.indexOf treats a negative start as 0 and gives -1 for a start past the
                // end when substr is not empty; for example indexOfRaw["banana", "na", 3] skips
                // the match at 2 and gives 4.
                return NumericValue.valueOf(str.indexOf(substr, BuiltinFunctions.toInt(arg2)));
            } catch (InvalidNumberException inne) {
                throw new ConversionException("Argument 3 to indexOfRaw[str, substr, startPos] must be an integer.",
                        arg0);
            }
        }

        throw new ConversionException("Arguments 1 and 2 to indexOfRaw[str, substr, pos] must be strings.", arg0);
    }

}
