package calrira.errors;

/**
 * An exception which is thrown when a value cannot be compared in the way
 * asked for, for example when a collator is given something that is not a
 * string ({@link NotAStringException}).
 */
public class IncomparableException extends CalriraException {
    /**
     * Creates the exception with the specified message string.
     *
     * @param message a message describing why the value was not comparable.
     */
    public IncomparableException(String message) {
        // This extends CalriraException, not NotComparableException, so handlers of that branch do
        // not catch it.
        super(message);
    }
}
