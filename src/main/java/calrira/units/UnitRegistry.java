package calrira.units;

/**
 * Base units kept in definition order. A unit's index is its exponent slot.
 */
public interface UnitRegistry {

    public Dimension2 getUnitName(String name);
    public UnitValue defineUnit(String singular, String plural) throws UnitException;
    public int indexOf(Dimension2 unit) throws UnknownUnitException;
    public int size();
    public Dimension2 getUnitNameAt(int i);
}
