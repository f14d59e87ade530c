package calrira.errors;

/**
 * An exception which is thrown when an argument expected to be a
 * String isn't.
 * 
 */
public class NotAStringException extends IncomparableException {
    /**
     * This is a singleton class.  Only this one shared instance exists.
     */
    public static final NotAStringException NOT_A_STRING = new NotAStringException();

    /**
     * Prevent anyone from constructing one except for this class itself.
     */
    private NotAStringException() {
        // Private, so NOT_A_STRING is the only instance. It extends CalriraException, not
        // NumericException.
        super("NotAStringException");
    }

    /**
     * Skips filling in the stack trace, since the instance is shared.
     * The fillInStackTrace method gets called in the
     * java.lang.Throwable constructor of java.lang.Exception.
     */
    public Throwable fillInStackTrace() {
        // Skipping the trace keeps throwing the shared instance cheap.
        return this;
    }
}
