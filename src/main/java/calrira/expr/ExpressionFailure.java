package calrira.expr;

/**
 * This class represents an expression failure.
 */
public class ExpressionFailure extends ExpressionException {

    /**
     * Create a failure context for the specified expression with some
     * type of message.  Presumably, the message explains why this failed.
     */
    public ExpressionFailure(String message, Expression exp) {
        // The message and the failing expression are both kept for reporting.
        super(message, exp);
    }
}
