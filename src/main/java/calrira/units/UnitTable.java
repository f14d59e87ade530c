package calrira.units;

import java.util.Enumeration;

/** A named table of unit values that can be looked up by name.
*/
public interface UnitTable {
    /**
     * Returns the name of this table.
     */
    public String getUnitName();

    /**
     * Looks up a unit by its name.
     */
    public UnitValue getUnit(String sName);

    /**
     * Enumerates the names of the units in the table.
     */
    public Enumeration enumerateUnits();
}
