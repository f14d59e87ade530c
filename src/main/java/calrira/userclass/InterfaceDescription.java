package calrira.userclass;

import java.util.Enumeration;

/**
 *	The description of an interface declared in a Calrira program: its name
 *  and the methods that a class implementing it must define.
 */
public interface InterfaceDescription {
	/**
	 * The interface's name as declared in the program.
	 */
	public String getName();

	/**
	 * The method signatures of the interface, each a calrira.function.Definition
	 * giving the method's name and parameters.  May return null when the
	 * interface lists no methods.
	 */
	public Enumeration getMethods();
}
