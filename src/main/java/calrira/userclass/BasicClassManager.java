/*
 * Keeps user classes by name and, as a method provider, turns a call named after a class into that
 * class's constructor call.
 */
package calrira.userclass;

import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.units.PropertyList;

import java.util.Enumeration;

/**
 *	The default ClassManager for Calrira.
 */
public class BasicClassManager extends PropertyList
		implements ClassManager, MethodProvider {
	public String getName() { return "BasicClassManager"; }

	public UserClass findClass(String name) {
		// A value under the name that is not a UserClass raises ClassCastException.
		return (UserClass) get(name);
	}

	public Expression resolveMethod(String name, ArrayExpression args, Environment env) throws ExpressionException {
		UserClass clazz = findClass(name);
		// Returning null for an unknown name lets a dispatcher go on to its next provider.
		if (clazz==null) return null;
		return clazz.callConstructor(args, env);
	}

	public Object get(String name) {
		return super.get(name);
	}

	public Enumeration getNames() {
		return keys();
	}
}
