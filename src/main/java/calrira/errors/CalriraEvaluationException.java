package calrira.errors;

/**
 * The root exception for all exceptions thrown within calrira during expression
 * evaluation.
 * 
 */
public class CalriraEvaluationException extends CalriraException {
    /**
     * Creates the exception task with the specified message string.
     *
     * @param exceptionString a message describing the reason for the
     * exception.
     */
    public CalriraEvaluationException(String exceptionString) {
        // Unlike the conversion branch, this class is concrete and may be thrown directly.
        super(exceptionString);
    }
}
