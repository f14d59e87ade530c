/*
 * Signals an invalid property, with the property name appended to a fixed message prefix.
 */
package calrira.userclass;

import calrira.expr.Expression;
import calrira.expr.ExpressionException;

public class InvalidPropertyException extends ExpressionException {

	public InvalidPropertyException(String name, Expression source) {
		super("Invalid property: " + name, source);
	}

}
