package calrira.expr;

import calrira.interval.Numeric;
import calrira.units.Metadata;
import calrira.units.UnitMath;

/**
 * Creates the expression that holds a value with units: a NumericValue when
 * the value is dimensionless, otherwise a UnitValue.
 */
public class UnitExpression2 {

    /**
     * Returns an expression holding the specified value with units.
     *
     * @param unit the value with units.
     * @return the expression holding it.
     */
    public static UnitExpression fromUnit(calrira.units.UnitValue unit) {
        // A value that already is an expression is returned as the same object.
        if (unit instanceof UnitExpression)
            return (UnitExpression) unit;

        // A dimensionless value becomes a plain NumericValue, so numbers without units never
        // appear as UnitValue.
        if (UnitMath.isDimensionless(unit))
            return NumericValue.of(unit.getUnitObject());

        return new UnitValue(unit.getUnitObject(), unit.getDimensions());
    }


    /**
     * Returns an expression holding the specified number with the specified
     * dimensions.
     *
     * @param value the numeric part.
     * @param dimensions the dimensions; null for a dimensionless number.
     * @return the expression holding it.
     */
    public static UnitExpression fromValue(Numeric value, Metadata dimensions) {
        // The UnitValue is built first so that isDimensionless can test it. Null dimensions count
        // as dimensionless before that test.
        UnitValue uv = new UnitValue(value, dimensions);
        if (dimensions == null || UnitMath.isDimensionless(uv))
            return NumericValue.of(value);

        return uv;
    }
}
