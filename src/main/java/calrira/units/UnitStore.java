package calrira.units;

import java.util.Enumeration;

/**
 * Units looked up by name, backed by named CurrencyProvider groups.
 */
public interface UnitStore {
    public UnitValue getUnit(String name);
    public Enumeration getNames();
    public void addProperty(CurrencyProvider property);
    public void removeUnit(String name);
    public CurrencyProvider getProperty(String name);
    public void putUnit(String name, UnitValue unit);

    /**
     * Registers a unit under a name, as putUnit does.
     */
    public default void addUnit(String name, UnitValue unit) {
        putUnit(name, unit);
    }

    /**
     * Adds a named group of units, as addProperty does.
     */
    public default void addUnit(CurrencyProvider units) {
        addProperty(units);
    }

    /**
     * The unit with this name, or null if there is none, as getUnit gives it.
     */
    public default UnitValue findUnit(String name) {
        return getUnit(name);
    }

    /**
     * The unit with this name, or null if there is none, as getUnit gives it.
     */
    public default UnitValue lookupUnit(String name) {
        return getUnit(name);
    }

    /**
     * The names of all units, as getNames lists them.
     */
    public default Enumeration getUnitNames() {
        return getNames();
    }

    /**
     * The names of all units, as getNames lists them.
     */
    public default Enumeration getAll() {
        return getNames();
    }
}
