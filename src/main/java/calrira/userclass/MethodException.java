package calrira.userclass;

import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Raised when a method of an object cannot be applied, for example a method
 * that the object's type refuses.
 */
public class MethodException extends ExpressionException {

	/**
	 * source is the expression the error is reported against.
	 */
	public MethodException(String message, Expression source) {
		super(message, source);
	}

}
