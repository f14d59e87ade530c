package calrira.security;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/****************************************************************************
 *  A helper class that implements logic for a non terminal node--an 
 *  expression group.
 *
 *  A node's children are either container or terminal children.  Terminal
 *  children are stored by name; container children are stored in a list.
 *
 *  Note that this implementation does <it>not</it> synchronize operations.  
 ****************************************************************************/

abstract public class NonTerminalNode 
    extends NamedNode 
    implements ExpressionGroup {

    private Hashtable terminalChildren = null;
    private Vector containerChildren = null;

    /**
     * Visible only within the package, so groups are made by calrira.security classes.
     */
    NonTerminalNode(String name) {
	super(name);
    }

    /** Returns true if this is a group. */
    public boolean isGroup() { return true; }

    /** Returns true if this Expression Group implies the specified Expression.
     * A group implies a node if it equals the node, directly contains the
     * node, or contains a container child that implies the node. */
    public boolean implies(Target expression) {
	// Eliminate the easy case.
	if (super.implies(expression)) return true;

	// Check whether the direct children contain this expression.
	if (expression.isGroup()) {
	    // A group that has no container children cannot contain another group, and its terminal
	    // children are never searched for one.
	    if (containerChildren == null) return false;
	    if (containerChildren.contains(expression)) return true;
	} else {
	    // Terminal children are matched by name only, so any terminal with the same name counts as
	    // contained.
	    if (terminalChildren != null &&
		    terminalChildren.containsKey(expression.getName()))
		return true;
	}

	// Check whether expression is implied by any of our containerChildren.
	if (containerChildren == null) return false;
	int i, size;
	size = containerChildren.size();
	// The size is read once; if the list shrinks during the loop, elementAt throws, the error is
	// logged and the loop goes on instead of failing.
	for (i=0; i<size; i++) {
	    try {
		if (((ExpressionGroup) containerChildren.elementAt(i)).
			implies(expression))
		    return true;
	    } catch (ArrayIndexOutOfBoundsException e) {
		calrira.errors.ErrorLogger.log("NonTerminalNode.implies",
			calrira.errors.ErrorLevel.ERROR,
			calrira.errors.ErrorCategory.GENERAL,
			"NonTerminalNode.implies: Concurrent modification" +
			" of " + this.getName());
	    }
	}
	return false;
    }

    /**
     * The cycle check must come first; otherwise a group could end up implying itself and implies
     * would recurse without end.
     */
    public void addChild(Target expression) throws PermissionException {
	// Sanity check for security.  Throws a CycleException if this
	// operation is illegal.
	checkCycle(expression);

	if (expression.isGroup())
	    addToContainerChildren((ExpressionGroup) expression);
	else
	    addToTerminalChildren(expression);
    }

    /** Checks whether adding the specified Target to this group would cause a
     * cycle.  A cycle is an illegal state for this group. */
    protected void checkCycle(Target expression) throws CycleException {
	// Only groups can close a cycle. If the new child already implies this group, adding it would
	// make each group imply the other.
	if (expression.isGroup() && expression.implies(this)) {
	    String s = "NonTerminalNode.addChild: " +
		    "attempted to add group " + this.getName() +
		    " to a group which would cause " + expression.getName() + 
		    " to contain itself.";
	    calrira.errors.ErrorLogger.log("NonTerminalNode.addChild",
		    calrira.errors.ErrorLevel.ERROR,
		    calrira.errors.ErrorCategory.GENERAL, s);
	    throw new CycleException(s);
	}
    }

    /**
     * Throws PermissionException if the child is not present.
     */
    public void removeChild(Target expression) throws PermissionException {
	if (expression.isGroup())
	    removeFromContainerChildren((ExpressionGroup) expression);
	else
	    removeFromTerminalChildren(expression);
    }

    /**
     * Both getters return null, not an empty enumeration, when no child of that kind has been
     * added.
     */
    public Enumeration getContainerChildren() {
	if (containerChildren == null)
	    return null;
	return containerChildren.elements();
    }

    public Enumeration getTerminalChildren() {
	if (terminalChildren == null)
	    return null;
	return terminalChildren.elements();
    }

    // -----------------------------------------------------------------------
    //	Private Methods
    // -----------------------------------------------------------------------

    /** Add the specified Target node to the vector of container children. 
     * @param group a Target which isGroup() */
    private void addToContainerChildren(ExpressionGroup group) {
	if (containerChildren == null)
	    initContainerChildren();
	// indexOf uses equals, so for NamedCollection a different object with the same name is found
	// and replaces the old one, with an error logged.
	int i = containerChildren.indexOf(group);
	if (i == -1)
	    // Not found!  Must be a new child.
	    containerChildren.addElement(group);
	else if ((ExpressionGroup) containerChildren.elementAt(i) == group)
	    ;	// Already added--nothing to do.
	else {
	    calrira.errors.ErrorLogger.log("NonTerminalNode.addToContainerChildren",
		    calrira.errors.ErrorLevel.ERROR,
		    calrira.errors.ErrorCategory.GENERAL,
		    "NonTerminalNode.addToContainerChildren: " +
		    "replacing child of " + this.getName() +
		    " with different child " + group.getName() + ".");
	    // An equal but distinct group replaces the old one in the same place, so the order of
	    // children stays the same.
	    containerChildren.setElementAt(group, i);
	}
    }

    /** Removes the specified Target from this group's container children */
    private void removeFromContainerChildren(ExpressionGroup group)
	    throws PermissionException {
	// removeElement uses equals, so an equal group with the same name is removed even if it is
	// another object.
	if (containerChildren == null || 
		!containerChildren.removeElement(group)) {
	    String message = "NonTerminalNode.removeFromContainerChildren: " +
		    "Attempted to remove nonexistent child node " + 
		    group.getName() + " from " + this.getName();
	    calrira.errors.ErrorLogger.log("NonTerminalNode.removeFromContainerChildren",
		    calrira.errors.ErrorLevel.ERROR,
		    calrira.errors.ErrorCategory.GENERAL,
		    message);
	    throw new PermissionException(message);
	}
    }

    /** Removes the specified Target from this group's terminal children */
    private void removeFromTerminalChildren(Target node)
	    throws PermissionException {
	if (terminalChildren == null || 
		terminalChildren.remove(node.getName()) == null) {
	    String message = "NonTerminalNode.removeFromTerminalChildren: " +
		    "Attempted to remove nonexistent child node " +
		    node.getName() + " from " + this.getName();
	    calrira.errors.ErrorLogger.log("NonTerminalNode.removeFromTerminalChildren",
		    calrira.errors.ErrorLevel.ERROR,
		    calrira.errors.ErrorCategory.GENERAL,
		    message);
	    throw new PermissionException(message);
	}
    }

    private void initContainerChildren() {
	// Start off with room for one container child.
	containerChildren = new Vector(1);
    }

    /** Add the specified Target node to the hash of terminal children.  This
     * assumes that <it>node</it> is NOT a group. */
    private void addToTerminalChildren(Target node) {
	// t stays null when the table was just made, so the first child is put in without a replace
	// warning.
	Target t = null;
	if (terminalChildren == null)
	    initTerminalChildren();
	else
	    t = (Target) terminalChildren.get(node.getName());
	// The same object is a no-op; a different node with the same name replaces the old one, with
	// an error logged.
	if (node == t)
	    ;   // Already added--nothing to do.
	else {
	    if (t != null)
		calrira.errors.ErrorLogger.log("NonTerminalNode.addToTerminalChildren",
			calrira.errors.ErrorLevel.ERROR,
			calrira.errors.ErrorCategory.GENERAL,
			"NonTerminalNode.addToTerminalChildren: " +
			"replacing child of " + this.getName() +
			" with different child " + node.getName() + ".");
	    terminalChildren.put(node.getName(), node);
	}
    }

    private void initTerminalChildren() {
	terminalChildren = new Hashtable(5);
    }
}
