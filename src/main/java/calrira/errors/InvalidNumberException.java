package calrira.errors;

import calrira.interval.NumericException;

/**
 * An exception which is thrown when an argument expected to be an exact
 * integer is not.
 * 
 */
public class InvalidNumberException extends NumericException {
    /**
     * This is a singleton class.  Only this one shared instance exists.
     */
    public static final InvalidNumberException NOT_AN_INTEGER = new InvalidNumberException();

    /**
     * Prevent anyone from constructing one except for this class itself.
     */
    private InvalidNumberException() {
        // Private, so NOT_AN_INTEGER is the only instance; catch by type or compare by identity.
        super("NotAnIntegerException");
    }

    /**
     * Skips filling in the stack trace, since the instance is shared.
     * The fillInStackTrace method gets called in the
     * java.lang.Throwable superclass of java.lang.Exception.
     */
    public Throwable fillInStackTrace() {
        // Returning this without recording frames makes rethrowing the shared instance cheap.
        return this;
    }
}
