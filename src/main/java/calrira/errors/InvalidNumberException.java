package calrira.errors;

import calrira.interval.NumericException;

/**
 * An exception which is thrown when an argument expected to be an exact
 * integer is not.
 * 
 */
public class InvalidNumberException extends NotAnIntegerException {
    /**
     * This is a singleton class.  Only this one shared instance exists.
     */
    public static final InvalidNumberException NOT_AN_INTEGER = new InvalidNumberException();

    /** The same shared instance, under the name the numeric classes use. */
    public static final InvalidNumberException INSTANCE = NOT_AN_INTEGER;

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
