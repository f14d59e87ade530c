package calrira.errors;

/**
 * An error which occured when trying to evaluate an expression.  It is
 * designed to be subclassed, NOT used directly.
 * 
 */
public abstract class CalriraException extends Exception {
    /**
     * Creates the exception task with the specified message string.
     *
     * @param exceptionString a message describing the reason for the
     * exception.
     */
    public CalriraException(String exceptionString) {
        super(exceptionString);
    }

    /**
     * Returns the string describing the exception.
     * @return the message set when the exception was created.
     */
    public String toString() {
        // Returns only the message, without the class name that Throwable.toString would prepend,
        // so printed exceptions show plain text.
        return getMessage();
    }

}
