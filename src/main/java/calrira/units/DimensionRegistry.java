package calrira.units;

import java.util.Enumeration;

/**
 * Maps names to exponent sets and back.
 */
public interface DimensionRegistry {

    public Metadata getExponents(String name);
    public String getName(Metadata exponents);
    public String nameOrUnknown(Metadata exponents);
    public Enumeration keys();
    public void register(String name, Metadata exponents) throws UnitException;

    /**
     * The exponents registered under a dimension list name, or null, as getExponents gives them.
     */
    public default Metadata getDimensionList(String name) {
        return getExponents(name);
    }

    /**
     * The exponents registered under a dimension list name, or null, as getExponents gives them.
     */
    public default Metadata lookupDimensionList(String name) {
        return getExponents(name);
    }

    /**
     * The exponents registered under a dimension list name, or null, as getExponents gives them.
     */
    public default Metadata lookup(String name) {
        return getExponents(name);
    }

    /**
     * Registers a dimension list name for the exponents, as register does. Throws when the name
     * or the exponents are already registered.
     */
    public default void addDimensionList(String name, Metadata exponents) throws UnitException {
        register(name, exponents);
    }

    /**
     * The name registered for the exponents, or null, as getName gives it.
     */
    public default String findUnitName(Metadata exponents) {
        return getName(exponents);
    }

    /**
     * The name registered for the exponents, or "unknown unit type", as nameOrUnknown gives it.
     */
    public default String describeDimensions(Metadata exponents) {
        return nameOrUnknown(exponents);
    }

    /**
     * The name registered for the exponents, or "unknown unit type", as nameOrUnknown gives it.
     */
    public default String format(Metadata exponents) {
        return nameOrUnknown(exponents);
    }

    /**
     * All registered dimension list names, as keys lists them.
     */
    public default Enumeration getAll() {
        return keys();
    }

    /**
     * All registered dimension list names, as keys lists them.
     */
    public default Enumeration getNames() {
        return keys();
    }
}
