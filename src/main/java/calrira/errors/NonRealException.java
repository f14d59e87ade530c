package calrira.errors;

import calrira.interval.NumericException;

/**
 * An exception which is thrown when an argument expected to be real isn't.
 * 
 */
public class NonRealException extends NotRealException {
    /**
     * A shared instance for arguments which were not real.
     */
    public static final NonRealException NOT_REAL = new NonRealException("Arguments were not real.");

    /**
     * Construct new NonRealException with a specified message
     * @param message a message describing this error.
     */
    public NonRealException(String message) {
        // Public, so callers can supply their own message. NOT_REAL is a single shared instance
        // for the common case.
        super(message);
    }
}
