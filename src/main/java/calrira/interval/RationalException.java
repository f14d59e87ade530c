package calrira.interval;

/**
 *  Thrown when a rational number cannot be built, as when its denominator is
 *  zero.
 *
 *  This class uses the single exception object pattern.
 */

public class RationalException extends ConversionException
{
	/** Thrown for a fraction n/0 with n not zero. */
	public static final RationalException ZERO_DENOMINATOR =
		new RationalException( "Rational number with a zero denominator (division by zero)." );

	/**
	 * Private, so ZERO_DENOMINATOR is the only instance.
	 */
	private RationalException( String message )
	{
		super( message );
	}

	/**
	 * Skips filling in the stack trace, since the instance is shared.
	 */
	public Throwable fillInStackTrace()
	{
		// Throwable's constructor calls this too, so the shared instance never has a stack trace.
		// getStackTrace is empty whatever code throws it.
		return this;
	}
}
