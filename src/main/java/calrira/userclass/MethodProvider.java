package calrira.userclass;

import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

public interface MethodProvider {
	/**
	 * Used by the dispatcher to detect duplicate registrations.
	 */
	public String getName();

	/**
	 * @param method  The name of the method (or function or class) to resolve.
	 * @param args  An array expression containing the arguments passed.
	 * @param env  The current environment.
	 */
	public Expression resolveMethod(String method, ArrayExpression args, Environment env) throws ExpressionException;
}
