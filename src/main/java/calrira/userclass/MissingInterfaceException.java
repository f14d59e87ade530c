/*
 * Raised while defining a class that names an interface which was never declared; the message
 * gives both names.
 */
package calrira.userclass;

import calrira.parser.ParserException;

public class MissingInterfaceException extends ParserException {

	public MissingInterfaceException(UserClass clazz, String interfaceName) {
		super("When defining class " + clazz.getName() +
				", interface \"" + interfaceName + "\"" +
				" was referenced but not declared.");
	}
}
