package calrira.errors;

import calrira.interval.NumericException;

/**
 * An exception which is thrown when an argument expected to be an exact
 * integer is not.  InvalidNumberException, which the numeric classes
 * throw, is the same condition, so catching this catches it too.
 */
public class NotAnIntegerException extends NumericException {
    /**
     * A shared instance for arguments which were not integers.
     */
    public static final NotAnIntegerException INSTANCE =
        new NotAnIntegerException("NotAnIntegerException");

    /**
     * Construct a new NotAnIntegerException with a specified message.
     *
     * @param message a message describing this error.
     */
    protected NotAnIntegerException(String message) {
        // Protected, so code outside the package and its subclasses throws the shared INSTANCE.
        super(message);
    }

    /**
     * Skips filling in the stack trace, since the instances are shared.
     */
    public Throwable fillInStackTrace() {
        // The shared INSTANCE is built once, so a trace would only show where it was created; none
        // is recorded.
        return this;
    }
}
