package calrira.errors;

/**
 * This class encapsulates all the available error categories understood
 * by Calrira's generic error handling system.  It specifies categories of
 * errors which can be sent to an arbitrary number of error listeners through
 * {@link ErrorLogger}.
 *
 * @see ErrorLogger
 *
 * 
 */
public class ErrorCategories {
    /** An error category used by internal error handlers. */
    public static final ErrorCategory ERROR_HANDLER = new ErrorCategory("ErrorHandler");

    /** An error category used by internal security code. */
    public static final ErrorCategory SECURITY_CODE = new ErrorCategory("SecurityCode");

    /** An error category used by internal units code. */
    public static final ErrorCategory UNITS = new ErrorCategory("Units");
}
