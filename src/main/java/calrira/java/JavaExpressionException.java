package calrira.java;

import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Thrown when there's an error converting Java code into Calrira expressions.
 */

public class JavaExpressionException extends ExpressionException {

	/**
	 * Constructs an JavaExpressionException with the specified detail message.
	 *
	 * @param  message  the detail message
	 * @param  cause    the cause of the exception
	 */
	public JavaExpressionException(String message, Expression cause) {
		// The cause is the expression being converted, not a Throwable.
		super(message, cause);
	}
}
