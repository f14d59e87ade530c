package calrira.io;

import calrira.expr.Expression;

/**
 * Raised when reading or writing a stream fails while evaluating the given expression.
 */
public class CalriraIOException extends EvaluationException {
	/**
	 * Passes the message and expression to EvaluationException and adds no state of its own.
	 */
	public CalriraIOException(String message, Expression e) {
		super(message, e);
	}
}
