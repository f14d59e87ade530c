package calrira.errors;

/**
 * This class is used for printing error messages which can be handled by
 * a number of different handlers.  It currently, is a wrapper above an
 * ErrorDispatcher object which does the real work.  It is composed of a
 * basic log facility which allows users to simply throw something into the
 * log using some categorization facilities.  This class also has a default
 * print stream which is set to the System.err out error print stream.
 *
 * @see ErrorListener
 * 
 */
public class ErrorLogger {
    /**
     * One dispatcher per loaded class, shared by every caller of log.
     */
    private static final ErrorDispatcher dispatcher = new ErrorDispatcher();

    static {
        // Runs once at class load, so standard error receives every message unless this handler is
        // removed. Nothing else is registered by default.
        dispatcher.addHandler(new PrintStreamErrorLogger("Standard Error Logger",System.err));
    }

    /**
     * Logs a particular error event to a generic error log.
     *
     * @param source a description of the item which caused the error.  This can be
     * anything but generally it is the class name of the object which created the
     * error or the location of the error.
     * @param level the importance level of the error (See {@link ErrorLevel} for
     * a description of the various error levels).
     * @param category a high level categorization of the error (See {@link ErrorCategory}
     * for a list of pre-defined categories.
     * @param message the actual error message which should be dispatched to the listeners.
     */
    public static void log(String source, ErrorLevel level, ErrorCategory category, String message) {
        // Synchronous: every listener handles the event on the calling thread before log returns.
        dispatcher.dispatch(source, level, category, message);
    }
}
