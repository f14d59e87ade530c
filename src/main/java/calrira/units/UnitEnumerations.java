/*
 * Enumerates the store's names whose units conform to the given unit.
 */
package calrira.units;

import java.util.Enumeration;

public class UnitEnumerations {

    public static Enumeration enumerate(UnitValue unit, UnitStore store) {
	return new UnitNameIterator(unit, store);
    }
}
