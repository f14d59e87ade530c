/*
 * Passes a caller-supplied message and source expression unchanged to ExpressionException.
 */
package calrira.userclass;

import calrira.expr.Expression;
import calrira.expr.ExpressionException;

public class NotAnObjectException extends ExpressionException {

	public NotAnObjectException(String message, Expression source) {
		super(message, source);
	}

}
