package calrira.interval;

/**
 *  Thrown when an arithmetic operation cannot be carried out: arguments of a
 *  kind the operation does not support, bounds in an impossible order, or an
 *  operation not implemented for these arguments.
 */

public class IntervalMathException extends NumericException
{
	/**
	 * True when the failure points at an unexpected state in the numeric code
	 * itself rather than at the arguments it was given.
	 */
	private final boolean internal;

	/**
	 * @param message a description of the failure.
	 * @param internal true if the failure should not happen for any argument
	 *        (a fault in the numeric code), false if it comes from the arguments.
	 */
	public IntervalMathException( String message, boolean internal )
	{
		super( message );
		// Fixed at construction. Callers branch on it, since the message alone cannot tell an
		// argument error from a fault in the numeric code.
		this.internal = internal;
	}

	/** Returns true if the failure is a fault inside the numeric code. */
	public boolean isInternal()
	{
		return internal;
	}
}
