package calrira.errors;

import calrira.interval.NumericException;

/**
 * An exception which is thrown when an argument expected to be real isn't.
 * NonRealException, which the numeric classes throw, is the same condition,
 * so catching this catches it too.
 */
public class NotRealException extends NumericException {
    /**
     * A shared instance for arguments which were not real.  It is a
     * NonRealException, so it can be thrown where either name is declared.
     */
    public static final NonRealException INSTANCE =
        new NonRealException("Arguments were not real.");

    /**
     * Construct a new NotRealException with a specified message.
     *
     * @param message a message describing this error.
     */
    public NotRealException(String message) {
        // Public, so new instances with their own message can be thrown; INSTANCE carries a fixed
        // message.
        super(message);
    }
}
