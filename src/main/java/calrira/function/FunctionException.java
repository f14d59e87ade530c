package calrira.function;

import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * An ExpressionException for problems in function calls. It does not fill in
 * a stack trace.
 */
public class FunctionException extends ExpressionException {
	public FunctionException(String msg, Expression expr) {
		super(msg, expr);
	}

	/**
	 * Skips filling in the stack trace.
	 */
	@Override
	public Throwable fillInStackTrace() {
		return this;
	}
}
