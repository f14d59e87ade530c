/*
 * Builds an expression error whose message explains a unit conformance failure by listing the
 * dimensions involved.
 */
package calrira.expr;

/** An exception which more closely integrates information about
    Calrira units and dimensions for display.
*/

public class DimensionMismatchException extends ExpressionException {

	public DimensionMismatchException(String message,
									  calrira.errors.ConformanceException cause,
									  Expression erree,
									  Environment env) {

		// Appends the cause's text, then one line per non-null node with its plural unit name and
		// parenthesized dimension list; cause and env must be non-null.
		super(message + "\n Cause: " + cause.getMessage() + 
			  "\n  Dimension types:" + 
			  (cause.getFirstNode() != null ? 
			   "\n   " + calrira.units.UnitFactory.formatPlural(
				cause.getFirstNode(), env.getDimensionManager()) +
			   " (" + env.getDimensionListManager().format(
				cause.getFirstNode()) + ")" : "") +
			  (cause.getSecondNode() != null ?
			   "\n   " + calrira.units.UnitFactory.formatPlural(
				cause.getSecondNode(), env.getDimensionManager()) +
			   " (" + env.getDimensionListManager().format(
				cause.getSecondNode()) + ")" : ""),
			  erree);
	}

}
