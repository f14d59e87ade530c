/*
 * Prefixes the caller's message with an ambiguous-method-call heading on its own line and indents
 * the message by two spaces.
 */
package calrira.userclass;

import calrira.expr.Expression;
import calrira.expr.ExpressionException;

public class AmbiguousMethodException extends ExpressionException {
	public AmbiguousMethodException(String message, Expression source) {
		super("Ambiguous method call:\n  " + message, source);
	}
}
