package calrira.userclass;

import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.EnumerationStacker;
import calrira.function.ClassInfo;
import calrira.function.FunctionDefinition;
import calrira.function.NoSuchFunctionException;

import java.util.Enumeration;

/**
 *	Two sources of functions seen as one: a function is looked up in the
 *  first and, if it is not there, in the second.  A class uses it to merge
 *  the functions declared in its body with its methods.
 */
public class MergedClassInfo implements ClassInfo {

	private ClassInfo first;
	private ClassInfo second;

	public MergedClassInfo(ClassInfo first, ClassInfo second) {
		this.first = first;
		this.second = second;
	}

	/**
	 * The name of the second source, as the merged table takes it.
	 */
	public String getName() {
		// The name is taken from the second source only; the first source's name is not used.
		return second.getName();
	}

	public FunctionDefinition findFunction(String name, int arity, Environment env)
			throws NoSuchFunctionException {
		// The first source can report a miss either as null or as NoSuchFunctionException. Both
		// fall through to the second source, and only the second source's exception reaches the
		// caller.
		try {
			FunctionDefinition f = first.findFunction(name, arity, env);
			if (f != null) return f;
		} catch (NoSuchFunctionException x) {
			// Try the second source.
		}
		return second.findFunction(name, arity, env);
	}

	public FunctionDefinition findFunctionWithArgs(String name, ArrayExpression args, Environment env)
			throws AmbiguousMethodException {
		// AmbiguousMethodException from the first source is not caught, so an ambiguous match
		// there ends the lookup without trying the second source.
		FunctionDefinition f = first.findFunctionWithArgs(name, args, env);
		if (f != null) return f;
		return second.findFunctionWithArgs(name, args, env);
	}

	/**
	 * Enumerates the functions of the first source, then those of the second.
	 */
	public Enumeration getFunctions() {
		// Nothing is removed here. A function defined in both sources is enumerated twice,
		// although lookups only ever return the first source's copy.
		EnumerationStacker all = new EnumerationStacker();
		all.push(first.getFunctions());
		all.push(second.getFunctions());
		return all;
	}
}
