package calrira.expr;

/**
 * Thrown when the arguments given to an expression or function are unusable.
 */
public class ArgumentException extends ExpressionException {

    /**
     * @param message the description of the problem.
     * @param expr the expression on which it was raised (may be null).
     */
    public ArgumentException(String message, Expression expr) {
        // Message and expr pass through unchanged, and expr may be null.
        super(message, expr);
    }
}
