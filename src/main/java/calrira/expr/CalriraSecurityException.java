package calrira.expr;

/**
 * Thrown when the security helper of the environment denies an operation
 * (reading files or URLs, calling Java, unsafe evaluation, ...).
 */
public class CalriraSecurityException extends SecurityViolationException {

    /**
     * @param message the description of the problem.
     * @param expr the expression on which it was raised (may be null).
     */
    public CalriraSecurityException(String message, Expression expr) {
        // A SecurityViolationException, so handlers of that type also catch denials by the
        // security helper.
        super(message, expr);
    }
}
