package calrira.errors;

/**
 * An exception which is thrown when a variable is specified which does not exist.
 * 
 */
public class UnknownVariableException extends CalriraConversionException {
    /**
     * Creates the exception task for an undefined variable with the specified name.
     *
     * @param varName the name of the undefined variable.
     */
    public UnknownVariableException(String varName) {
        // Quotes keep an empty or whitespace-only name visible in the message.
        super("Variable \"" + varName + "\" not found.");
    }
}
