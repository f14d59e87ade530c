package calrira.errors;

/**
 * This class defines an error level.  It is used to allow errors to be divided
 * up into different categories.
 * 
 */
public class ErrorLevel {
    /** The level for warning messages; same name and value as ErrorLevels.WARNING. */
    public static final ErrorLevel WARNING = new ErrorLevel("Warning", ErrorLevels.WARNING_FLAG);

    /** The level for (recoverable) error messages; same name and value as ErrorLevels.RECOVERABLE_ERROR. */
    public static final ErrorLevel ERROR = new ErrorLevel("Recoverable_Error", ErrorLevels.RECOVERABLE_FLAG);

    private int value;
    private String name;

    /**
     * Create an error level with the specified name and value.  This should
     * be unique for each error level regardless of what it it is.
     *
     * @param name the name of the error level (e.g. DEBUG)
     * @param value the unique value associated with the error level
     */
    public ErrorLevel(String name, int value) {
        this.name = name;
        // Uniqueness is not checked. ErrorLevels gives each level a distinct power of two, which
        // lets values be ORed into a mask.
        this.value = value;
    }

    /**
     * Get the value associated with this error level.
     *
     * @return the integer value associated with this level.
     */
    public int getValue() {
        return value;
    }

    /**
     * Get the name of this error level.
     *
     * @return the name associated with this level.
     */
    public String getName() {
        return name;
    }

}
