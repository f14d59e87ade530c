package calrira.userclass;

import calrira.units.CurrencyProvider;

/**
 *	The interfaces known to an environment.  They are kept in named groups,
 *  such as the interfaces declared by the programs parsed in the environment;
 *  a lookup searches the groups in the order they were registered.
 */
public interface InterfaceManager extends InterfaceSource {
	/**
	 * Adds a named group of interfaces (InterfaceDescriptions by name).  A
	 * group whose name is already registered is ignored.
	 */
	public void register(CurrencyProvider interfaces);

	/**
	 * Removes the group of interfaces with the given name.
	 */
	public void unregister(String name);
}
