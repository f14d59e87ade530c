package calrira.errors;

/**
 * An exception which is thrown when there is a problem with a conversion between
 * two unit systems or between a unit system and the Calrira expression environment.
 * 
 */
public abstract class CalriraConversionException extends CalriraException {
    /**
     * Creates the exception task with the specified message string.
     *
     * @param exceptionString a message describing the reason for the
     * exception.
     */
    public CalriraConversionException(String exceptionString) {
        // Abstract, so only subclasses such as UnknownUnitException and UnknownVariableException
        // are ever thrown with this message.
        super(exceptionString);
    }
}
