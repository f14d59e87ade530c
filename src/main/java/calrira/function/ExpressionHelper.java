package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Expression;
import calrira.interval.IntegerValue;

/**
 * Conversions of expressions to numbers, for code that works on expressions directly.
 */
public class ExpressionHelper {

    /**
     * The private constructor keeps this static helper class from being instantiated.
     */
    private ExpressionHelper() {}

    /**
     * Returns the integer that a dimensionless unit expression holds.
     * @throws NotAnIntegerException if the expression is not a unit, has dimensions or is not an
     *         integer.
     */
    public static IntegerValue getCalriraInteger(Expression e) throws NotAnIntegerException {
        // Conversion and all checks happen in BuiltinFunctions.toNumeric.
        return BuiltinFunctions.toNumeric(e);
    }
}
