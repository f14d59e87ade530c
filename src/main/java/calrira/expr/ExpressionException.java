package calrira.expr;

import calrira.errors.CalriraException;

/**
 * This abstract class provides the base class for exceptions which can
 * be thrown due to malformed or invalid expressions.  All expression
 * exceptions tag the expression that caused them to be thrown so the user
 * can be given a nice error message or debugger or something.
 */
public abstract class ExpressionException extends CalriraException {

    /** A pointer to the expression that caused the exception. */
    private Expression expression;

    /**
     * Standard constructor.
     * @param expression A pointer to the expression which threw the
     * exception.
     */
    public ExpressionException(String message, Expression expression) {
        // The tagged expression may be null; getExpression returns it unchanged.
        super(message);

        this.expression = expression;
    }

    /**
     * Gets a pointer to the Expression which generated the
     * exception.
     */
    public Expression getExpression() {
        return expression;
    }
}
