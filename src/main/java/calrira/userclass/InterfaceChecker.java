package calrira.userclass;

import calrira.expr.ArrayExpression;
import calrira.function.Definition;

import java.util.Enumeration;

public class InterfaceChecker {

	public static void verifyImplementation(
			UserClass impl, InterfaceDescription iface)
			throws IncompleteImplementationException {

		// Collects every missing method so one exception lists them all instead of stopping at the
		// first.
		IncompleteImplementationException x = null;

		// Each element is a Definition; its name and parameter count must both be matched by the
		// class.
		Enumeration ifaceIter = iface.getMethods();
		// An interface without a method list needs no checking.
		if (ifaceIter ==null) return;

		while (ifaceIter.hasMoreElements()) {
			Definition ifaceMethod = (Definition) ifaceIter.nextElement();
			String ifaceMethodName = ifaceMethod.getName();
			ArrayExpression ifaceMethodParams = ifaceMethod.getArguments();
			// Fetched anew per interface method because an Enumeration can be walked only once.
			Enumeration implMethodIter = impl.getMethodDeclarations();
			if (implMethodIter==null) {
				if (x==null)
					x = new IncompleteImplementationException(impl, iface);
				x.addMissingMethod(ifaceMethod);
				continue;
			}

			boolean found=false;
			while (implMethodIter.hasMoreElements()) {
				Definition implMethod = (Definition) implMethodIter.nextElement();
				// Overloads share a name, so searching continues past a name match whose arity
				// differs.
				if (!implMethod.getName().equals(ifaceMethodName)) continue;
				if (hasMatchingArity(implMethod.getArguments(), ifaceMethodParams)) {
					found = true;
					break;
				}
			}
			if (!found) {
				if (x==null) x = new IncompleteImplementationException(impl, iface);
				x.addMissingMethod(ifaceMethod);
			}
		}

		if (x!=null) {
			throw x;
		}
	}

	/**
	 * Equivalent to xc==yc; for example 2 declared parameters match only an interface signature of
	 * 2.
	 */
	private static boolean hasMatchingArity(ArrayExpression x, ArrayExpression y) {
		int xc = x.getArgumentCount();
		int yc = y.getArgumentCount();

		// xc is the declared argument count of the method provided by the
		// class that must implement the interface.
		// yc is the argument count of the signatures provided by the interface.
		// The argument counts must match exactly.
		if (yc>xc) return false;
		else if (yc==xc) {
			return true;
		} else {
			return false;
		}
	}
}
