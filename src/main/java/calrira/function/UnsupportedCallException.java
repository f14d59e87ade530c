package calrira.function;

/**
 * A source of functions that cannot look functions up by name and argument count alone.
 */
public class UnsupportedCallException extends NoSuchFunctionException {

    /** Shared instance; the exception carries no call-specific information. */
    public static final UnsupportedCallException NOT_SUPPORTED =
        new UnsupportedCallException("Lookup by name and argument count is not supported here.");

    /**
     * Private, so NOT_SUPPORTED is the only instance.
     */
    private UnsupportedCallException(String message) {
        super("", message);
    }
}
