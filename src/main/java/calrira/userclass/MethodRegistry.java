/*
 * Contract for registering method providers, removing them by name, and dispatching a named call
 * with its arguments to them.
 */
package calrira.userclass;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

public interface MethodRegistry {
	public void registerProvider(MethodProvider p);
	public void unregisterProvider(String name);

	public Expression dispatch(String method, Expression args, Environment env)
				throws ExpressionException;
}
