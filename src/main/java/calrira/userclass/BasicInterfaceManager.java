package calrira.userclass;

import calrira.units.PropertyList;

import java.util.Enumeration;

/**
 *	The default InterfaceManager for Calrira.
 */
public class BasicInterfaceManager extends PropertyList
		implements InterfaceManager {

	/**
	 * Returns null when no interface is registered under the name.
	 */
	public InterfaceDescription getInterface(String name) {
		// Throws a ClassCastException if something other than an InterfaceDescription is stored
		// under the name.
		return (InterfaceDescription) get(name);
	}

	public Enumeration getNames() {
		// Enumerates the keys of this property list, which are the registered interface names.
		return keys();
	}
}
