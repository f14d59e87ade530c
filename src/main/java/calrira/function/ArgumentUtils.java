package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.Expression;
import calrira.expr.UnitExpression;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * Checks and conversions of function arguments, for functions outside this package.
 */
public class ArgumentUtils {

    /**
     * Private, so the class is only used through its static methods.
     */
    private ArgumentUtils() {}

    /**
     * Returns the unit value of a unit expression unchanged.
     * @throws calrira.expr.ConversionException if the argument is not a unit.
     */
    public static UnitValue requireUnit(Expression e) throws calrira.expr.ConversionException {
        // Forwards to BuiltinFunctions so callers outside this package get the same checks and
        // messages.
        return BuiltinFunctions.requireUnit(e);
    }

    /**
     * Returns the value of a unit expression as an exact rational number, with its dimensions
     * kept, as BuiltinFunctions.toRationalUnit does.
     * @throws calrira.expr.ConversionException if the argument is not a unit.
     * @throws calrira.errors.NotRealException if the value is not a real number.
     */
    public static UnitValue toRationalUnit(Expression e)
        throws calrira.expr.ConversionException, calrira.errors.NotRealException,
               calrira.interval.ConversionException {
        // Same delegation; a non-real value raises NotRealException rather than being rounded.
        return BuiltinFunctions.toRationalUnit(e);
    }

    /**
     * Returns the int value of a dimensionless integer unit expression.
     * @throws InvalidNumberException if the argument is not a unit, has dimensions or is not an
     *         integer that fits in an int.
     */
    public static int toInt(Expression e) throws InvalidNumberException {
        // A dimensioned or non-integer argument raises InvalidNumberException instead of being
        // truncated.
        return BuiltinFunctions.toInt(e);
    }
}
