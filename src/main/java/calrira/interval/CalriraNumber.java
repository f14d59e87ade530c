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
}
