package calrira.expr;

/**
 * This class represents an exception which does not record a stack trace upon creation.
 * Subclasses are responsible for creating an appropriate description of the problem
 * at hand.
 *
 */
public abstract class QuietException extends ExpressionException {
	public QuietException(String s, Expression expr) {
		super(s, expr);
	}


	/**
	 * This is overridden in order to prevent stack traces from being filled in.
	 */
	public Throwable fillInStackTrace() {
		// Returning this without calling super skips capturing the stack, so these exceptions are
		// cheap to throw but show no frames when printed.
		return this;
	}
}
