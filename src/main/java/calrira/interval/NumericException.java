package calrira.interval;

/**
 *  The root of the exceptions thrown by numeric operations: values that are
 *  not real or not integers, division by zero, failed interval arithmetic.
 *  It is not a CalriraException; evaluation code wraps it where needed.
 */

public class NumericException extends Exception
{
	/**
	 * Creates the exception with the given message.
	 */
	public NumericException( String message )
	{
		// Subclasses pass their text here, and toString returns it unchanged.
		super( message );
	}

	/**
	 * Returns the message alone, without the class name, so that printed
	 * exceptions read as plain text like the other Calrira exceptions.
	 */
	public String toString()
	{
		return getMessage();
	}
}
