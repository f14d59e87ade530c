package calrira.expr;

/**
 * Thrown when evaluation would require dividing by zero.
 */
public class DivideByZeroException extends ExpressionException {

    /**
     * @param message the description of the problem.
     * @param expr the expression on which it was raised (may be null).
     */
    public DivideByZeroException(String message, Expression expr) {
        // Adds no state; ExpressionException keeps the message and the expression.
        super(message, expr);
    }
}
