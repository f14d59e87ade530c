package calrira.interval;

/**
*  This exception is used to indicate an attempt to divide by zero.
*
*  This class uses the single exception object pattern.
*/


public class DivideByZeroException extends ConversionException
{
	/** The singleton instance of this exception. */
	public static final DivideByZeroException INSTANCE = new DivideByZeroException();

	/**
	 * Private so INSTANCE is the only object; code throws that shared instance instead of
	 * allocating a new one.
	 */
	private DivideByZeroException()
	{
		super("Attempt to divide by zero.");
	}
}
