/*
 * Quiet exception for an uncaught exit, carrying the offending expression.
 */
package calrira.expr;

public class ControlFlowException extends QuietException {
	public ControlFlowException(Expression e) {
		super("Uncaught exit statement.", e);
	}
}
