package calrira.expr;

/**
 * Thrown when a method called on an object fails.
 */
public class MethodEvaluationException extends ExpressionException {

    /**
     * @param message the description of the problem.
     * @param expr the expression on which it was raised (may be null).
     */
    public MethodEvaluationException(String message, Expression expr) {
        // Passes the message and the expression, which may be null, to ExpressionException.
        super(message, expr);
    }
}
