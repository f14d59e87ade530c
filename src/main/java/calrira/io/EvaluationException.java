/*
 * Carries an error message and the expression whose evaluation or I/O failed.
 */
package calrira.io;

import calrira.expr.Expression;
import calrira.expr.ExpressionException;

public class EvaluationException extends ExpressionException {
	public EvaluationException(String message, Expression e) {
		super(message, e);
	}
}
