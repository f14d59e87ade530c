package calrira.expr;

/**
 * Thrown when output cannot be written.
 */
public class OutputException extends ExpressionException {

    /**
     * @param message the description of the problem.
     * @param expr the expression on which it was raised (may be null).
     */
    public OutputException(String message, Expression expr) {
        // The expression may be null when output fails outside any expression.
        super(message, expr);
    }
}
