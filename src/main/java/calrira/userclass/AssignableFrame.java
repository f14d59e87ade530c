package calrira.userclass;

import calrira.expr.Accessor;
import calrira.expr.Expression;

/**
 *	An interface for a Frame into which the object that owns it can be
 *  assigned.
 */
public interface AssignableFrame extends Accessor {
	/**
	 * Stores the owning object in the frame so the object can refer to itself.
	 */
	public void assign(Expression target);
}
