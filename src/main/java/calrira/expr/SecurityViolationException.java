package calrira.expr;

/**
 * Thrown when an operation is not allowed by the security policy.
 */
public class SecurityViolationException extends ExpressionException {

    /**
     * @param message the description of the problem.
     * @param expr the expression on which it was raised (may be null).
     */
    public SecurityViolationException(String message, Expression expr) {
        // Passes the message and the optional expression to the base exception.
        super(message, expr);
    }
}
