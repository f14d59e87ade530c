package calrira.units;

import calrira.interval.Numeric;

/** This represents a Calrira unit value object.
*/
public interface UnitValue {
    /**
     * The numeric part of the value.
     */
    public Numeric getUnitObject();
    /**
     * The exponents of the base dimensions.
     */
    public Metadata getDimensions();
}
