package calrira.userclass;

import calrira.expr.Accessor;
import calrira.expr.DeepCopyable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionCollector;
import calrira.expr.ExpressionException;
import calrira.expr.ReadOnlyException;
import calrira.expr.SymbolConstant;
import calrira.expr.ValueCollector;
import calrira.expr.VariableExistsException;

import java.util.Vector;

/**
 *	A fixed-size context frame.
 */
public class FixedSizeContextFrame implements Accessor, AssignableFrame {

	private MemberTable memberIndex;
	/**
	 * Slot 0 holds the object itself; fields occupy the slots from 1, indexed by memberIndex.
	 */
	private ExpressionCollector[] slots;

	public FixedSizeContextFrame(MemberTable memberIndex, Environment env)
			throws ExpressionException {
		this.memberIndex = memberIndex;
		this.slots = memberIndex.getSlots(env);
	}

	/**
	 * Creates a deep copy of the given context frame, starting from the
	 * given depth.  The indicated depth is meant to be the maximum
	 * depth, that is, the top-level expression is at depth the passed depth.
	 * Slot 0, which holds the object itself, is not copied; it is set
	 * through assign().
	 * @param source    The frame to copy
	 * @param depth The depth to use as the top expression.
	 */
	public FixedSizeContextFrame(FixedSizeContextFrame source, int depth) {
		this.memberIndex = source.memberIndex;
		int size = source.slots.length;
		this.slots = new ExpressionCollector[size];
		Expression value;
		// Starts at 1 because slot 0 is filled later by assign on the copy.
		for (int i=1; i<size; i++) {
			value = source.slots[i].getResult();
			// Compute the new depth
			int newDepth = (depth < 0) ? depth :
							(depth == 0) ?  0  :
							(depth - 1);

			// Actually do the deep copying
			Expression copy;
			// At depth 0 or for values that cannot be deep-copied the value is shared, not copied.
			if (depth != 0 && value instanceof DeepCopyable) {
				copy = ((DeepCopyable)value).deepCopy(newDepth);
			} else {
				// Leaf node.
				copy = value;
			}

			this.slots[i] = new ValueCollector(copy);
		}
	}


	/**
	 * Look up the given name in the frame.
	 *
	 * @param name	The name of the field or variable to look up.
	 * @param up	A flag indicating whether to search through surrounding
	 *			scopes as well.
	 * @return	An expression with which the value can be gotten or set,
	 *			or null if the variable was not found.
	 */
	public ExpressionCollector lookup(String name, boolean up,
							Environment env) {
		int index = memberIndex.indexOf(name);
		// Unknown names return null so a layered frame can keep searching.
		if (index == -1) return null;
		return slots[index];
	}

	/**
	 * Assigns a new value to the named member variable, which must exist.
	 */
	public ExpressionCollector assignVariable (String name, Expression newvalue, Environment env)
			throws ReadOnlyException {
		int index = memberIndex.indexOf(name);
		// Index 0 is refused as well, so the object's self slot cannot be reassigned by name.
		if (index < 1) {
			throw new ReadOnlyException(
				"FixedSizeContextFrame: Variable " + name + " does not exist in class.", newvalue);
		}
		ExpressionCollector w = slots[index];
		// Goes through the slot's collector, so any constraint on it is applied.
		w.add(newvalue);
		return w;
	}

	/**
	 * Declare a variable of the given name in this frame.
	 */
	public ExpressionCollector declareVariable (String name, Vector attributes, Expression source, Environment env)
			throws VariableExistsException, ReadOnlyException {
		throw new VariableExistsException("FixedSizeContextFrame:  Cannot declare new variables: " + name, source);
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
	 * Stores the object itself in slot 0.
	 */
	public void assign(Expression source) {
		// Replaces the self slot outright with a constant.
		slots[0] = new SymbolConstant(source);
	}

	/**
	 * Returns a frame, which contains all the same variables as this
	 * frame, but in a different object.
	 */
	public FixedSizeContextFrame copyAtDepth(int depth) {
		return new FixedSizeContextFrame(this,depth);
	}

	public AssignableFrame deepCopy(int depth) {
		return copyAtDepth(depth);
	}
}
