package calrira.userclass;

import calrira.expr.Environment;
import calrira.expr.ExpressionCollector;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ObservedSymbol;
import calrira.expr.PairExpression;
import calrira.expr.ValueCollector;

import java.util.Hashtable;
import java.util.Vector;

/**
 *	The layout of the fields of a class, shared by the fixed-size frames of
 *  its instances.  Slot 0 holds the object itself ("this"); the fields take
 *  the slots from 1 on, in the order they were declared.
 */
public class MemberTable {

	/**
	 * The field declarations (PairExpressions), in declaration order.
	 */
	private PairExpression[] members;

	/**
	 * Maps a field name to its slot index (an Integer).
	 */
	private Hashtable indexes;

	/**
	 * @param members the field declarations, each a PairExpression.
	 */
	public MemberTable(Vector members) {
		int count = members.size();
		this.members = new PairExpression[count];
		// A capacity of 2n+1 leaves room for the "this" entry below the default load factor. For
		// example, 3 fields give 7 buckets for 4 keys.
		this.indexes = new Hashtable(2*count + 1);
		// "this" is entered first. Because of the check below, a field named "this" never takes
		// slot 0 from the object.
		indexes.put("this", Integer.valueOf(0));
		for (int i=0; i<count; i++) {
			PairExpression member = (PairExpression) members.elementAt(i);
			// members keeps duplicates, so getSlots still makes a slot for a second declaration,
			// but no name leads to it.
			this.members[i] = member;
			// A field declared twice keeps its first slot.
			if (indexes.get(member.getName()) == null)
				indexes.put(member.getName(), Integer.valueOf(i+1));
		}
	}

	/**
	 * Returns the slot index of the given name, or -1 if the class has no
	 * field of that name.
	 */
	public int indexOf(String name) {
		Integer index = (Integer) indexes.get(name);
		// -1 means no such field. Valid slots are 0 to members.length.
		if (index == null) return -1;
		return index.intValue();
	}

	/**
	 * Creates the slots of a new instance, each field holding the value of
	 * its initializer (evaluated now, so every instance gets its own) or the
	 * null value.  A field declared with constraints refuses values that do
	 * not meet them.  Slot 0 is left empty until the object is assigned.
	 */
	public ExpressionCollector[] getSlots(Environment env)
			throws ExpressionException {
		// There is one slot more than there are fields, because slot 0 is kept for "this". For
		// example, 2 fields give 3 slots.
		ExpressionCollector[] slots = new ExpressionCollector[members.length + 1];
		for (int i=0; i<members.length; i++) {
			PairExpression member = members[i];
			// The initializer is evaluated on every call, so no two instances share a value it
			// creates.
			Expression value = member.getValue(env);
			Vector constraints = member.getConstraints();
			// An empty constraint list is treated like none, and the slot gets a plain
			// ValueCollector.
			if (constraints != null && constraints.size() > 0) {
				slots[i+1] = new ObservedSymbol(
						env.getConstraintFactory().resolveAll(constraints), value);
			} else {
				slots[i+1] = new ValueCollector(value);
			}
		}
		return slots;
	}
}
