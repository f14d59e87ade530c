package calrira.expr;

/**
 * Thrown when the arguments to a constructor or function are of the wrong
 * kind.
 */
public class ExpressionArgumentException extends ArgumentException {

    /**
     * @param message the description of the problem.
     * @param expr the expression on which it was raised (may be null).
     */
    public ExpressionArgumentException(String message, Expression expr) {
        // Adds no state; ArgumentException keeps the message and the expression.
        super(message, expr);
    }
}
