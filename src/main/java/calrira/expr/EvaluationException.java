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

	/**
	 * Wraps a conformance failure of the units code: the message is followed by
	 * that of the failure, which is kept as the cause.
	 */
	public EvaluationException(String message, calrira.errors.ConformanceException ce,
							   Expression culprit, Environment env) {
		super((ce == null) ? message : (message + "\n " + ce.getMessage()), culprit);
		if (ce != null)
			initCause(ce);
	}

}
