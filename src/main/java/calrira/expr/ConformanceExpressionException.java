package calrira.expr;

import calrira.errors.ConformanceException;

/**
 * Thrown when the units of values do not conform (have different
 * dimensions) in an operation.  It wraps the ConformanceException raised by
 * the units code and carries the expression on which it was raised.
 */
public class ConformanceExpressionException extends ExpressionException {

    /** The underlying conformance failure. */
    private ConformanceException conformanceException;


    /**
     * @param message the description of the operation that failed.
     * @param ce the conformance failure from the units code.
     * @param expr the expression on which it was raised (may be null).
     * @param env the environment (unused in the message, which is already
     *   formatted by the caller).
     */
    public ConformanceExpressionException(String message, ConformanceException ce,
                                          Expression expr, Environment env) {
        // Without a conformance failure the message is used as given; otherwise its text follows
        // on a new line, as in "Cannot add\n <failure message>".
        super((ce == null) ? message : (message + "\n " + ce.getMessage()), expr);
        conformanceException = ce;
        // The cause is set only when there is a failure, so getCause() stays unset when ce is
        // null.
        if (ce != null)
            initCause(ce);
    }


    /** Returns the underlying conformance failure. */
    public ConformanceException getConformanceException() {
        // Null when the exception was built without a conformance failure.
        return conformanceException;
    }
}
