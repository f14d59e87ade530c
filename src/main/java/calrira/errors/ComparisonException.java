package calrira.errors;

/**
 * An exception which is thrown when a three-way comparison of two values
 * fails: the values are of kinds that have no order, units that do not
 * conform, or objects that are not Comparable.
 */
public class ComparisonException extends ObjectComparisonException {
    /**
     * Creates the exception with the specified message string.
     *
     * @param message a message describing why the comparison failed.
     */
    public ComparisonException(String message) {
        // Through ObjectComparisonException this is a NotComparableException, so handlers of that
        // type catch it too.
        super(message);
    }
}
