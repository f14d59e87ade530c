package calrira.units;

import calrira.interval.Numeric;

/**
 * Builds unit values from a number and its exponents. A value whose exponents all cancel is
 * returned as a plain dimensionless number.
 */
public class UnitValueFactory {

    private UnitValueFactory() {}

    /**
     * Example: 3 with exponents [1, 0, -2] gives 3 m s^-2, and 3 with NoExponents.ZERO or an
     * all-zero exponent set gives the plain number 3.
     */
    public static UnitValue create(Numeric value, Metadata exponents) {
	// A null exponent set counts as dimensionless, so the result is the plain number.
	if (exponents == null || UnitFactory.isDimensionless(exponents))
	    return UnitValue2.wrap(value);
	return UnitPower.of(value, exponents);
    }

    /**
     * The same as create.
     */
    public static UnitValue construct(Numeric value, Metadata exponents) {
	// Kept as another name for create; it has no behavior of its own.
	return create(value, exponents);
    }
}
