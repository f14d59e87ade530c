package calrira.expr;

/**
 * This exception is thrown when a named constraint is not found.
 *
 */
public class DeclareException extends SymbolResolutionException {
    public DeclareException(String constraintName, Expression errorExpr) {
	// The name is quoted so that an empty constraint name stays visible.
	super("Constraint \"" + constraintName + "\" was not found.", errorExpr);
    }
}
