package calrira.expr;

/**
 * Thrown when an expression cannot be evaluated to a valid result, for
 * instance when a numeric operation fails.
 */
public class InvalidExpressionException extends ExpressionException {

    /**
     * @param message the description of the problem.
     * @param expr the expression on which it was raised (may be null).
     */
    public InvalidExpressionException(String message, Expression expr) {
        super(message, expr);
    }
}
