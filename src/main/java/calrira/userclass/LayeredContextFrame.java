package calrira.userclass;

import calrira.expr.Accessor;
import calrira.expr.AssignmentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionCollector;
import calrira.expr.ReadOnlyException;
import calrira.expr.CalriraSecurityException;
import calrira.expr.VariableExistsException;

import java.util.Vector;

/**
 *	A frame that is composed of another frame layered on top of a
 *	fixed size frame, for example, for a let expression overlayed on top of
 *	an object frame.
 */
public class LayeredContextFrame implements Accessor, AssignableFrame {

	/**
	 *	The fixed-size frame holding the object's fields.
	 */
	private FixedSizeContextFrame localFrame;

	/**
	 * May be null; lookups then go only to the field frame.
	 */
	private Accessor baseFrame;

	public LayeredContextFrame(Accessor parent, FixedSizeContextFrame fsframe) {
		baseFrame=parent;
		localFrame=fsframe;
	}

	/**
	 * Used by deepCopy.
	 */
	public LayeredContextFrame(LayeredContextFrame source, int deepCopyDepth) {
		baseFrame=source.baseFrame;
		// Only the field frame is copied; the base frame is shared by the copy.
		localFrame=source.localFrame.copyAtDepth(deepCopyDepth);
	}

	/**
	 * Look up the given name in the frame.
	 *
	 * @param name	The name of the field or variable to look up.
	 * @param up	A flag indicating whether to search through surrounding
	 * 			scopes as well.
	 * @return	An expression with which the value can be gotten or set,
	 *			or null if the variable was not found.
	 */
	public ExpressionCollector lookup(String name, boolean up,
						Environment env)
			throws ReadOnlyException, CalriraSecurityException {
		ExpressionCollector w = null;
		try {
			// The base frame is searched before the fields, so a base name hides a field of the
			// same name.
			if (baseFrame!=null) {
				w = baseFrame.lookup(name,up,env);
				if (w!=null) return w;
			}
		} catch (ReadOnlyException x) { }

		if (localFrame!=null) {
			return localFrame.lookup(name, up, env);
		}

		return null;
	}

	/**
	 * Assigns a new value to the named variable, trying the local frame
	 * first.
	 */
	public ExpressionCollector assignVariable (String name, Expression newvalue, Environment env)
			throws ReadOnlyException, CalriraSecurityException {
		ExpressionCollector w = null;
		try {
			// Assignment tries the fields first, the reverse of lookup, so a field with the same
			// name receives the value.
			if (localFrame!=null) {
				w = localFrame.assignVariable(name, newvalue, env);
				if (w!=null) return w;
			}
		// A field whose constraint refuses the value keeps that refusal; only a name that is no
		// field goes on to the base frame.
		} catch (AssignmentException x) { throw x; } catch (ReadOnlyException x) { }

		if (baseFrame!=null) {
			return baseFrame.assignVariable(name, newvalue, env);
		} else {
			return null;
		}
	}

	/**
	 * Declare a variable of the given name in this frame.
	 */
	public ExpressionCollector declareVariable (String name, Vector attributes,
								Expression source, Environment env)
			throws VariableExistsException, ReadOnlyException {
		// The set of names is fixed once the object is built.
		throw new ReadOnlyException("Cannot add new fields to class.", source);
	}

	/**
	 * Returns true if this frame supports declaring variables.
	 */
	public boolean isDeclarable() {
		return false;
	}

	/**
	 * Returns false: no new variables can be created in this frame.
	 */
	public boolean isAssignable() {
		return false;
	}

	/**
	 * Returns true: the fields of the object can be changed.
	 */
	public boolean isModifiable() {
		return true;
	}

	/**
	 * Returns true if this frame has a fixed size and cannot be expanded.
	 */
	public boolean isFixedSize() {
		return true;
	}

	/**
	 * This passes through to assign the frame variable, but does not
	 * declare it.
	 */
	public void assign(Expression source) {
		// Only the field frame receives the object; the base frame is left unchanged.
		localFrame.assign(source);
	}

	/**
	 * Returns a frame, which contains all the same variables as this
	 * frame, but in a different object.
	 */
	public LayeredContextFrame copyAtDepth(int depth) {
		return new LayeredContextFrame(this,depth);
	}

    public AssignableFrame deepCopy (int depth) {
		return copyAtDepth(depth);
	}
}
