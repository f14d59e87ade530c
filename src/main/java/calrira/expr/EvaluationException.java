package calrira.expr;

/**
 * The EvaluationException is a general error or exception thrown
 * when evaluating a Calrira expression.
 *
 */

public class EvaluationException extends ExpressionException {

	/**
	 * Creates a new EvaluationException
	 *
	 * @param message A descriptive message of the exception
	 * @param culprit The expression that caused the exception 
	 */
	public EvaluationException(String message, Expression culprit) {
		// Message and culprit go straight to ExpressionException. Nothing else is recorded.
		super(message, culprit);
	}

}
