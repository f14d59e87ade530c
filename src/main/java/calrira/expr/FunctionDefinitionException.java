package calrira.expr;

/**
 * Thrown when a function cannot be defined.
 */
public class FunctionDefinitionException extends ExpressionException {

    /**
     * @param message the description of the problem.
     * @param expr the expression on which it was raised (may be null).
     */
    public FunctionDefinitionException(String message, Expression expr) {
        super(message, expr);
    }
}
