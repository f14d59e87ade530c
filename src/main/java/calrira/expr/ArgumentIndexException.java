package calrira.expr;

/**
 * This exception is raised if an index to expression.getArgument(i) is
 * out of bounds (e.g. if it is negative or greater than the argument count).
 *
 */
public class ArgumentIndexException extends InvalidChildException {

    /**
     * Constructor.
     *
     * @param message A string describing the error.
     * @param where The Expression which generated the exception.
     */
    public ArgumentIndexException(String message, Expression where) {
        // This is thrown when an argument index lies outside the range 0 to count-1.
        super(message, where);
    }
}
