package calrira.function;

import calrira.errors.CalriraException;

/**
 *  Thrown when a single instance is being looked up, but multiple
 *  functions with the same name exist that need to be disambiguated by
 *  type.
 * 
 */

public class RequiresArgumentsException extends CalriraException
{
    /**
     * A singleton instance of this checked exception.
     */
    public static final RequiresArgumentsException INSTANCE = 
        new RequiresArgumentsException("RequiresArgumentsException");

    /**
     * Private so that only the shared INSTANCE exists; it carries no per-call detail.
     */
    private RequiresArgumentsException(String message)
    {
        super(message);
    }
}
