package calrira.errors;

/**
 * An exception which is thrown when a unit specified does not exist when
 * attempting to convert something to that unit.
 * 
 */
public class UnknownUnitException extends CalriraConversionException {
    /**
     * Creates the exception task for an unknown unit with the specified
     * unitName when trying to assign a value to variable varName.
     *
     * @param varName the name of the variable being assigned to
     * @param unitName the name of the unit which couldn't be found.
     */
    public UnknownUnitException(String varName, String unitName) {
        // Both names are wrapped in double quotes so that empty or space-padded names stay visible
        // in the message.
        super("Unit \"" + unitName + "\" not found when attempting to set variable \"" +
              varName + "\".");
    }
}
