/*
 * Reports a class that lacks methods an interface requires. Missing declarations are added after
 * construction and are listed only by toString, not by the message.
 */
package calrira.userclass;

import calrira.function.Definition;
import calrira.parser.ParserException;

import java.util.Vector;

public class IncompleteImplementationException extends ParserException {

	private Vector missingMethods;

	public IncompleteImplementationException(
			UserClass clazz, InterfaceDescription iface) {
		super("Class " + clazz.getName() + " does not properly " +
			"implement interface \"" + iface.getName() + "\".\n" +
			"  Missing methods are:");
		missingMethods = new Vector();
	}

	public void addMissingMethod(Definition methodDecl) {
		missingMethods.addElement(methodDecl);
	}

	/**
	 * With two missing methods, the result is the message followed by each one on its own line,
	 * indented two spaces; with none, it is just the message.
	 */
	public String toString() {
		int count = missingMethods.size();
		if (count==0) return super.getMessage();
		StringBuffer sb=new StringBuffer(super.getMessage());
		for (int i=0; i<count; i++) {
			sb.append("\n  " + missingMethods.elementAt(i));
		}
		return new String(sb);
	}
}
