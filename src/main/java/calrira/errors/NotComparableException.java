package calrira.errors;

/**
 * An exception which is thrown when two values cannot be compared with
 * each other, for example values of different kinds.  It is a
 * LibraryConversionException, so callers that catch numeric failures of
 * the library (as min and max do) also catch failed comparisons.
 */
public class NotComparableException extends LibraryConversionException {
    /**
     * Creates the exception with the specified message string.
     *
     * @param message a message describing why the values were not comparable.
     */
    public NotComparableException(String message) {
        // ObjectComparisonException and ComparisonException extend this, so catching
        // LibraryConversionException catches them as well.
        super(message);
    }
}
