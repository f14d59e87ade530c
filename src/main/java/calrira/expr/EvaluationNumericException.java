package calrira.expr;

/**
 * Thrown when a numeric error occurs while evaluating an expression.
 */
public class EvaluationNumericException extends ExpressionException {

    /**
     * @param message the description of the problem.
     * @param expr the expression on which it was raised (may be null).
     */
    public EvaluationNumericException(String message, Expression expr) {
        // Adds no state; ExpressionException keeps the message and the expression.
        super(message, expr);
    }
}
