package calrira.expr;

/**
 * Thrown when a unit that is needed is not defined.
 */
public class MissingUnitException extends ExpressionException {

    /**
     * @param message the description of the problem.
     * @param expr the expression on which it was raised (may be null).
     */
    public MissingUnitException(String message, Expression expr) {
        // The expression may be null when no single expression caused the missing unit.
        super(message, expr);
    }
}
