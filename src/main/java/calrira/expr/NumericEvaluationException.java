package calrira.expr;

/**
 * Thrown when a numeric error occurs while evaluating an expression.
 */
public class NumericEvaluationException extends EvaluationNumericException {

    /**
     * @param message the description of the problem.
     * @param expr the expression on which it was raised (may be null).
     */
    public NumericEvaluationException(String message, Expression expr) {
        // Passes the message and the optional expression to EvaluationNumericException unchanged.
        super(message, expr);
    }
}
