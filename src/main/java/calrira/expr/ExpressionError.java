package calrira.expr;

/**
 * The ExpressionError exception indicates an error in an expression.
 */
public class ExpressionError extends ExpressionException {

	/**
	 * Creates a ExpressionError
	 *
	 * @param message A descriptive message of the error
	 *
	 * @param culprit The Expression that caused the problem 
	 */
	public ExpressionError(String message, Expression culprit) {
		// This adds nothing beyond ExpressionException. Message and culprit pass straight through.
		super(message, culprit);
	}

}
