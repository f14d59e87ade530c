package calrira.expr;

/**
 * Thrown when a child of an expression is requested that does not exist
 * or is of the wrong kind.
 */
public class InvalidChildException extends ExpressionException {

    /**
     * @param message the description of the problem.
     * @param expr the expression on which it was raised (may be null).
     */
    public InvalidChildException(String message, Expression expr) {
        super(message, expr);
    }
}
