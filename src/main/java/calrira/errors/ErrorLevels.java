package calrira.errors;

/**
 * This class encapsulates all the available error levels understood
 * by Calrira's generic error handling system.  It specifies the various error
 * levels which can be sent to an arbitrary number of error listeners through
 * {@link ErrorLogger}.
 *
 * @see ErrorLogger
 *
 * 
 */
public class ErrorLevels {
    /**
     * Each flag is a distinct power of two, so levels can be ORed into a mask. For example,
     * WARNING_FLAG | CRITICAL_FLAG is 72. A new level needs the next free bit, 128, to keep masks
     * unambiguous.
     */
    public static final int VERBOSE_FLAG = 1;
    public static final int DEBUG_FLAG = 2;
    public static final int INFO_FLAG = 4;
    public static final int WARNING_FLAG = 8;
    public static final int RECOVERABLE_FLAG = 16;
    public static final int UNRECOVERABLE_FLAG = 32;
    public static final int CRITICAL_FLAG = 64;

    /** The level of verbose debug messages. */
    public static final ErrorLevel DEBUG_VERBOSE = new ErrorLevel("Debug_Verbose",VERBOSE_FLAG);

    /** The level of debug messages. */
    public static final ErrorLevel DEBUG = new ErrorLevel("Debug",DEBUG_FLAG);

    /** The level for basic info messages. */
    public static final ErrorLevel INFO = new ErrorLevel("Info",INFO_FLAG);

    /** The level for basic warning messages. */
    public static final ErrorLevel WARNING = new ErrorLevel("Warning",WARNING_FLAG);

    /** The level for recoverable error messages. */
    public static final ErrorLevel RECOVERABLE_ERROR = new ErrorLevel("Recoverable_Error",RECOVERABLE_FLAG);

    /** The level for unrecoverable error messages. */
    public static final ErrorLevel UNRECOVERABLE_ERROR = new ErrorLevel("Unrecoverable_Error",UNRECOVERABLE_FLAG);

    /** The level for critical error messages. */
    public static final ErrorLevel CRITICAL_ERROR = new ErrorLevel("Critical_Error",CRITICAL_FLAG);
}
