/*
 * Pairs a number with its exponents. of turns degree -1 into a dimensionless UnitValue2, so a
 * UnitPower never holds an empty set.
 */
package calrira.units;

import calrira.interval.Numeric;

public class UnitPower implements UnitValue {

    private Numeric value;
    private Metadata exponents;

    private UnitPower(Numeric value, Metadata exponents) {
	this.value = value;
	this.exponents = exponents;
    }

    public static UnitValue of(Numeric value, Metadata exponents) {
	if (exponents.getDegree() == -1) return UnitValue2.wrap(value);
	return new UnitPower(value, exponents);
    }

    public Numeric getUnitObject() {
	return this.value;
    }

    public Metadata getDimensions() {
	return this.exponents;
    }
}
