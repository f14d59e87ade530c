package calrira.errors;

/**
 * This class defines an error category.  It is used to allow errors to be divided
 * up into different categories.
 * 
 */
public class ErrorCategory {
    /** An error category for errors that fit no narrower category. */
    public static final ErrorCategory GENERAL = new ErrorCategory("General");

    /** An error category for missing or malformed data, such as tables and units. */
    public static final ErrorCategory DATA = new ErrorCategory("Data");

    private String name;
    
    /**
     * Create an Error category with the specified name.
     *
     * @param name the name of the given error category
     */
    public ErrorCategory(String name) {
        this.name = name;
    }

    /**
     * A simple method to allow users to test if a category matches.  For now,
     * it is just a no frills equals.
     */
    public boolean matches(ErrorCategory category) {
        // equals is not overridden, so this is identity. Two categories with the same name do not
        // match, so use the shared constants in ErrorCategories.
        return this.equals(category);
    }

    /**
     * Get the name of this error category.
     *
     * @return the name of the error category.
     */
    public String getName() {
        return name;
    }
}
