/*
 * Returns the Java hashCode of a HashingExpression as a number, element by element. Values that
 * are not HashingExpressions give NULL instead of an error.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.HashingExpression;
import calrira.expr.NullValue;
import calrira.expr.NumericValue;

class HashCodeFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    HashCodeFunction(final BuiltinFunctions builtinFunctions,
                     final boolean pure) {

        super(pure);

        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env,
                                        final Expression arg)
            throws ConversionException {
        if (arg instanceof HashingExpression) {
            final HashingExpression hasher = (HashingExpression) arg;

            // hashCode returns an int, so results stay within the int range and can be negative.
            return NumericValue.valueOf(hasher.hashCode());
        } else {
            return NullValue.NULL;
        }
    }
}
