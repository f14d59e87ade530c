package calrira.units;

/**
 * Base units kept in definition order. A unit's index is its exponent slot.
 */
public interface UnitRegistry {

    public Dimension getUnitName(String name);
    public UnitValue defineUnit(String singular, String plural) throws UnitException;
    public int indexOf(Dimension unit) throws UnknownUnitException;
    public int size();
    public Dimension getUnitNameAt(int i);

    /**
     * The base unit registered for a dimension name, or null, as getUnitName gives it.
     */
    public default Dimension getDimension(String name) {
        return getUnitName(name);
    }

    /**
     * Defines a new base dimension with the name of its unit, as defineUnit does, and returns
     * that unit with exponent 1 in the new slot. Throws when the dimension already exists.
     */
    public default UnitValue createUnit(String dimension, String unitName) throws UnitException {
        return defineUnit(dimension, unitName);
    }
}
