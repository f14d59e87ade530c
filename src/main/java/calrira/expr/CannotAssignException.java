package calrira.expr;

/**
 * Thrown when a value cannot be assigned to a symbol or other target.
 */
public class CannotAssignException extends ExpressionException {

    /**
     * @param message the description of the problem.
     * @param expr the expression on which it was raised (may be null).
     */
    public CannotAssignException(String message, Expression expr) {
        // A plain ExpressionException; message and expr pass unchanged, and expr may be null.
        super(message, expr);
    }
}
