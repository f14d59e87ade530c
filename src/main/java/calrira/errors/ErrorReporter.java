package calrira.errors;

/**
 * A short way to report an error event to every listener registered with
 * {@link ErrorLogger}.
 *
 * @see ErrorLogger
 */
public class ErrorReporter {
    /**
     * No instances; report is the only entry point.
     */
    private ErrorReporter() { }

    /**
     * Reports an error event through {@link ErrorLogger#log}.
     *
     * @param source a description of the item which caused the error.
     * @param level the importance level of the error.
     * @param category a high level categorization of the error.
     * @param message the actual error message.
     */
    public static void report(String source, ErrorLevel level, ErrorCategory category, String message) {
        // All four arguments pass unchanged; delivery to listeners is left to ErrorLogger.
        ErrorLogger.log(source, level, category, message);
    }
}
