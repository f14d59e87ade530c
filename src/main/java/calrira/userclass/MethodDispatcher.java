/*
 * Resolves a named call by asking the registered method providers in registration order. It
 * returns the first non-null result, or null when no provider resolves the call. Providers are
 * identified by name, and registration keeps names unique.
 */
package calrira.userclass;

import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

import java.util.Vector;

/**
 *	Dispatches method calls to the registered method providers, in the
 *  order in which they were registered.
 */

public class MethodDispatcher implements MethodRegistry {

	private Vector providers;

	public MethodDispatcher() {
		providers = new Vector();
	}

	public Expression dispatch(String method, Expression args, Environment env) throws ExpressionException {

		int count = providers.size();

		ArrayExpression argsArray = null;
		// A null argument stays null for the providers, while a single non-array argument is
		// wrapped in a one-element list.
		if (args!=null) {
			if (args instanceof ArrayExpression)
				argsArray = (ArrayExpression) args;
			else {
				BasicListExpression list = new BasicListExpression(1);
				list.add(args);
				argsArray = list;
			}
		}

		MethodProvider provider;
		for (int i=0; i<count; i++) {
			try {
				provider = (MethodProvider) providers.elementAt(i);
			} catch (ArrayIndexOutOfBoundsException x) {
				return null;
			}

			Expression result = provider.resolveMethod(method, argsArray, env);

			if (result!=null) return result;
		}

		return null;
	}

	public void registerProvider(MethodProvider provider) {
		// If a provider with the same name is already registered, keep it.
		// This is not thread-safe.
		int count = providers.size();
		MethodProvider p;
		for (int i=0; i<count; i++) {
			try {
				p = (MethodProvider) providers.elementAt(i);
				// A second provider with an existing name is ignored, and the first one registered
				// keeps its place.
				if (p.getName().equals(provider.getName())) {
					return;
				}
			} catch (ArrayIndexOutOfBoundsException x) { }
		}

		providers.addElement(provider);
	}

	public void unregisterProvider(String name) {
		// This is not thread-safe.
		int count = providers.size();
		MethodProvider p;
		for (int i=0; i<count; i++) {
			try {
				p = (MethodProvider) providers.elementAt(i);
				if (p.getName().equals(name)) {
					// Only the first match is removed, which is the only one because registration
					// rejects duplicate names.
					providers.removeElementAt(i);
					return;
				}
			} catch (ArrayIndexOutOfBoundsException x) { }
		}
	}
}
