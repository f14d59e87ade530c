package calrira.errors;

import calrira.interval.NumericException;

/**
 * A numeric exception carrying a message.
 * 
 */
public class LibraryConversionException extends NumericException {
    public LibraryConversionException(String message) {
        // This is a NumericException, not a CalriraException, despite its package.
        super(message);
    }
}
