package calrira.errors;

/**
 * An exception which is thrown when two values cannot be compared with
 * each other, for example values of different kinds.
 */
public class NotComparableException extends CalriraException {
    /**
     * Creates the exception with the specified message string.
     *
     * @param message a message describing why the values were not comparable.
     */
    public NotComparableException(String message) {
        super(message);
    }
}
