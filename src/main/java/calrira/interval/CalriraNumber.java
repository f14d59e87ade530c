package calrira.interval;

/**
 * A real number: every implementation gives a sign, a negation and a real approximation.
 */
public interface CalriraNumber extends Numeric
{
	int signum();
	CalriraNumber negate();
	double toDouble();
	Approximation format( EvalContext context );
	CalriraNumber getCalriraRationalValue( EvalContext context ) throws ConversionException;

	/** The value as a double, as toDouble gives it; a real number always has one. */
	default double doubleValue()
	{ return toDouble(); }

	/**
	 * The value as an int, if it is an integer that fits one.
	 * @throws calrira.errors.InvalidNumberException otherwise.
	 */
	default int getInt() throws calrira.errors.InvalidNumberException
	{
		throw calrira.errors.InvalidNumberException.NOT_AN_INTEGER;
	}
}
