package calrira.userclass;

import java.util.Enumeration;

/**
 *	Something in which interfaces can be looked up by name.
 */
public interface InterfaceSource {
	/**
	 * Returns the interface of the given name, or null if there is none.
	 */
	public InterfaceDescription getInterface(String name);

	/**
	 * Enumerates the names (Strings) of the interfaces known here.
	 */
	public Enumeration getNames();
}
