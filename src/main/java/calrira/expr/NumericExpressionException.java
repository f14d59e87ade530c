package calrira.expr;

/**
 * Thrown when a numeric error occurs while evaluating an expression.
 */
public class NumericExpressionException extends EvaluationNumericException {

    /**
     * @param message the description of the problem.
     * @param expr the expression on which it was raised (may be null).
     */
    public NumericExpressionException(String message, Expression expr) {
        // Both arguments go straight to EvaluationNumericException; expr may be null here.
        super(message, expr);
    }
}
