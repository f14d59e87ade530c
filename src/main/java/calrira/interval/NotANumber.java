package calrira.interval;

/** A value representing an undefined number (NaN).  It cannot be
  * converted to a float or rational value. */

public class NotANumber implements Numeric
{
	public static final NotANumber NAN = new NotANumber();

	private NotANumber() {}

	public String toString()
	{ return "NaN"; }

	public String format( calrira.format.FormatOptions settings )
	{ return this.toString(); }

	/**
	 * Unlike the other conversions this one does not throw, so NaN carries on through double
	 * arithmetic.
	 */
	public double toDouble()
	{ return Double.NaN; }

	public Approximation format( EvalContext context ) throws calrira.errors.NonRealException
	{ throw new calrira.errors.NonRealException("NaN cannot be converted to CalriraFloat."); }

	public CalriraNumber getCalriraRationalValue( EvalContext context ) throws calrira.errors.NonRealException
	{ throw new calrira.errors.NonRealException("NaN cannot be converted to CalriraRational."); }

	public boolean isIntegerValue() 
	{ return false; }

	public boolean isInteger() 
	{ return false; }

	public boolean isIntegerConstant() 
	{ return false; }

	public boolean isRational() 
	{ return false; }

	public boolean isApproximation() 
	{ return false; }

	public boolean isReal() 
	{ return false; }

	public boolean isComplex() 
	{ return false; }

	public boolean isInterval() 
	{ return false; }

	public int hashCode()
	{ return -1612613422; }

	/**
	 * Identity is enough because the private constructor leaves NAN as the only instance.
	 */
	public boolean equals( Object o )
	{ return (o == this); }

	public void reset()	{}

	public void compact() {}

	/** NaN has no real approximation; this always throws. */
	public Approximation toFloat( EvalContext context ) throws calrira.errors.NonRealException
	{ return format( context ); }
}
