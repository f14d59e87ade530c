package calrira.userclass;

import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Raised when an object cannot be constructed, for example because no class
 * or constructor accepts the name and arguments given to "new".
 */
public class ConstructorException extends ExpressionException {

	/**
	 * The message is what the user sees; source is the expression the error is reported against.
	 */
	public ConstructorException(String message, Expression source) {
		super(message, source);
	}

}
