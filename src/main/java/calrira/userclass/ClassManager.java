package calrira.userclass;

import calrira.units.CurrencyProvider;

import java.util.Enumeration;

/**
 *	The classes known to an environment.  They are kept in named groups, such
 *  as the ClassMap of the classes declared by the programs parsed in the
 *  environment; a lookup searches the groups in the order they were
 *  registered.
 */
public interface ClassManager {
	/**
	 * Returns the class of the given name, or null if there is none.
	 */
	public UserClass findClass(String name);

	/**
	 * Enumerates the names (Strings) of the classes known here.
	 */
	public Enumeration getNames();

	/**
	 * Adds a named group of classes (UserClasses by name).  A group whose
	 * name is already registered is ignored.
	 */
	public void register(CurrencyProvider classes);

	/**
	 * Removes the group of classes with the given name.
	 */
	public void unregister(String name);
}
