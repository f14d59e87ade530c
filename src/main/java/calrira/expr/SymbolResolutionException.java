package calrira.expr;

/**
 * Thrown when symbols cannot be resolved.
 */
public class SymbolResolutionException extends ExpressionException {

    /**
     * @param message the description of the problem.
     * @param expr the expression on which it was raised (may be null).
     */
    public SymbolResolutionException(String message, Expression expr) {
        super(message, expr);
    }
}
