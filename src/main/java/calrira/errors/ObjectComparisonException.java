package calrira.errors;

/**
 * An exception which is thrown when two objects (for example Java objects)
 * cannot be ordered against each other.
 */
public class ObjectComparisonException extends NotComparableException {
    /**
     * Creates the exception with the specified message string.
     *
     * @param message a message describing why the objects were not comparable.
     */
    public ObjectComparisonException(String message) {
        // ComparisonException extends this, so a catch here also receives failed three-way
        // comparisons.
        super(message);
    }
}
