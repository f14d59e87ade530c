package calrira.interval;

import calrira.errors.NonRealException;

/**
 *  Thrown when a number cannot be converted to the representation asked for,
 *  most often because the conversion would divide by zero (a rational with a
 *  zero denominator).  The result of such a conversion is not a real number,
 *  so this is a NonRealException.
 */

public class ConversionException extends NonRealException
{
	/** A shared instance for conversions that have no value. */
	public static final ConversionException INSTANCE =
		new ConversionException( "Number could not be converted." );

	/**
	 * Creates the exception with the given message.
	 */
	public ConversionException( String message )
	{
		// The shared INSTANCE fills in its stack trace once, when it is created, so a trace from
		// it shows that point rather than the throw.
		super( message );
	}
}
