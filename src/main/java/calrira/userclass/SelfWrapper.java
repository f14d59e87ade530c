package calrira.userclass;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionCollector;
import calrira.expr.ReadOnlyException;
import calrira.expr.SymbolConstant;
import calrira.expr.VariableExistsException;

import java.util.Vector;

/**
 *	The frame of an object that has no fields of its own: it holds only the
 *  object itself, under the name "this".  Built-in objects such as lists and
 *  dictionaries use it as their instance frame, and so do instances of
 *  classes that declare neither fields nor class variables.
 */
public class SelfWrapper implements AssignableFrame {

	/**
	 * The object the frame belongs to; null until it is assigned.
	 */
	private Expression self;

	/**
	 * @param self the object that "this" names, or null to assign it later.
	 */
	public SelfWrapper(Expression self) {
		// A null self makes even "this" unknown until assign is called.
		this.self = self;
	}

	/**
	 * Finds "this"; every other name is unknown here and gives null.
	 */
	public ExpressionCollector lookup(String name, boolean up, Environment env) {
		// The match is on exactly "this", case-sensitive. Any other name returns null, so callers
		// report it as a missing field.
		if (self != null && name.equals("this"))
			return new SymbolConstant(self);
		return null;
	}

	/**
	 * The frame has no variables that could be set.
	 */
	public ExpressionCollector assignVariable(String name, Expression newvalue, Environment env)
			throws ReadOnlyException {
		// This always throws, whatever the name, because the frame has no slots to write.
		throw new ReadOnlyException("Cannot set " + name + ": the object has no fields.", newvalue);
	}

	/**
	 * No variables can be declared in the frame of an object.
	 */
	public ExpressionCollector declareVariable(String name, Vector attributes,
							Expression source, Environment env)
			throws VariableExistsException, ReadOnlyException {
		throw new ReadOnlyException("Cannot declare variable " + name + " in an object.", source);
	}

	public boolean isAssignable() {
		// Neither flag is ever true, matching assignVariable and declareVariable, which always
		// throw.
		return false;
	}

	public boolean isModifiable() {
		return false;
	}

	/**
	 * Makes the given object the one that "this" names.
	 */
	public void assign(Expression target) {
		// Each call replaces the object; nothing stops a second assignment.
		self = target;
	}

	/**
	 * The copy holds no object; the copied object assigns itself to it.
	 */
	public AssignableFrame deepCopy(int depth) {
		// Carrying self over would point the copy's "this" at the original object.
		return new SelfWrapper(null);
	}
}
