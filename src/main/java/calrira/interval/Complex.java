package calrira.interval;

/** == IMMUTABLE CLASS ==
 * A class that represents real and imaginary parts of complex numbers
 */

public class Complex implements Numeric
{
	private CalriraNumber real;
	private CalriraNumber imag;

	/**
	 * Shared constants. No method here reassigns real or imag after construction.
	 */
	public static final Complex IMAGINARY_ONE = new Complex(Constants.ZERO, Constants.ONE );
	public static final Complex IMAGINARY_Z = new Complex(Constants.ZERO, CalriraRational.ONE_HALF );
	public static final Complex IMAGINARY_MINUS_ONE = new Complex(Constants.ZERO, Constants.MINUS_ONE );

	// Construct from real and imaginary parts
	private Complex( CalriraNumber  real, CalriraNumber imag)
	{
		this.real = real;
		this.imag = imag;
	}

	public CalriraNumber getReal()
	{ return real; }

	public CalriraNumber getImag()
	{ return imag; }

	// Construct from real and imaginary parts, fully reducing if possible to a simpler
	// CalriraNumber
	public static Numeric create( CalriraNumber real, CalriraNumber imag) throws calrira.interval.NumericException
	{
		// Sanity checks.
		if(real.isComplex() || imag.isComplex())
			throw new IntervalMathException(
			"CalriraComplex.construct(real, imag) passed non-real parts.", false);
		
			// We may be asked to create a 0 imaginary number, so we catch that here.
		if(imag.signum() == 0)
			return real;
		else
			return new Complex( real, imag );
	}

	public static Numeric fromDoubles(double real, double imag)
	{
		// A zero imaginary part, including -0.0 (which equals 0.0), gives a plain Approximation. A
		// Complex built here therefore always has a nonzero imaginary part.
		if(imag == 0.0)
		{ return new Approximation(real); }
		else
		{ return new Complex( new Approximation(real), new Approximation(imag) ); }
	}


	/**
	 * A complex value has no single real value, so every real conversion throws.
	 */
	public double toDouble() throws calrira.errors.NonRealException
	{ throw new calrira.errors.NonRealException("Value is complex."); }

	public Approximation format( EvalContext context ) throws calrira.errors.NonRealException
	{ throw new calrira.errors.NonRealException("Value is complex."); }

	public CalriraNumber getCalriraRationalValue( EvalContext context ) throws calrira.errors.NonRealException
	{ throw new calrira.errors.NonRealException("Value is complex."); }

	public String toString()
	{ return format( OutputStyle.DEFAULT ); }

	/**
	 * A zero real part drops both the real term and the parentheses, giving for example "2 i".
	 */
	public String format( calrira.format.FormatOptions settings )
	{
		// The suffix set by setImaginarySymbol, or i.
		String i = " " + settings.getStringOrDefault(
			calrira.format.ExpressionFormatter2.IMAGINARY_NUMBER_SUFFIX, "i" );

		// If the real part is 0, then omit it.
		if(real.signum() == 0)
			return imag.format( settings ) + i;

		// A negative imaginary part is printed as subtraction of its magnitude: real 3 and
		// imaginary -2 give "( 3 - 2 i )".
		if(imag.signum() < 0)
			return "( " + real.format( settings ) + " - " + imag.negate().format( settings ) + i + " )";
		else
			return "( " + real.format( settings ) + " + " + imag.format( settings ) + i + " )";
	}

	public String formatFixed( int left, int right, int exponential, int style, EvalContext settings )
	{
		// If the real part is 0, then omit it.
		if(real.signum() == 0)
			return calrira.interval.RealMath.formatReal(imag, left, right, exponential, style, settings) + " i";

		if(imag.signum() < 0)
			return "( " + calrira.interval.RealMath.formatReal(real, left, right, exponential, style, settings) + " - " +
				calrira.interval.RealMath.formatReal(imag.negate(), left, right, exponential, style, settings) + " i )";
		else
			return "( " + calrira.interval.RealMath.formatReal(real, left, right, exponential, style, settings) + " + " +
				calrira.interval.RealMath.formatReal(imag, left, right, exponential, style, settings) + " i )";
	}

	/**
	 * Only a real divisor can be cast to CalriraNumber below. A non-real divisor throws
	 * NonRealException before the cast.
	 */
	public String formatDivideBy(calrira.interval.Numeric dividend, calrira.interval.Numeric divisor, int left, int right, int exponential, int style) throws calrira.interval.NumericException
	{
		// Can only be real
		if(! divisor.isReal() )
			throw new calrira.errors.NonRealException(
				"CalriraComplex.formatDivideBy: When formatting " + this.toString() +
				" could not guarantee correct format to " + divisor.toString() );

		CalriraNumber realDiv = (CalriraNumber)divisor;

		// If the real part is 0, then omit it.
		if(real.signum() == 0)
			return calrira.interval.RealMath.formatReal(imag, realDiv, left, right, exponential, style) + " i";

		if(imag.signum() < 0)
			return "( " + calrira.interval.RealMath.formatReal(real, realDiv, left, right, exponential, style) + " - " +
				calrira.interval.RealMath.formatReal(imag.negate(), realDiv, left, right, exponential, style) + " i )";
		else
			return "( " + calrira.interval.RealMath.formatReal(real, realDiv, left, right, exponential, style) + " + " +
				calrira.interval.RealMath.formatReal(imag, realDiv, left, right, exponential, style) + " i )";
	}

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
	{ return true; }

	public boolean isInterval() 
	{ return false; }

	/**
	 * Negates both parts. A nonzero imaginary part stays nonzero, so the result is still a
	 * Complex.
	 */
	public Complex negate()
	{ return new Complex( real.negate(), imag.negate() ); }

	/**
	 * The sum of the part hashes with bit 29 set (+ binds before |). Equal parts give equal
	 * hashes.
	 */
	public int hashCode()
	{ return real.hashCode() + imag.hashCode() | 0x20000000; }

	public boolean equals( Object o )
	{
		if(this == o)
			return true;

		if(o instanceof Complex)
		{
			Complex that = (Complex)o;
			// Parts are compared with their own equals, so an exact 2 and an approximate 2. are
			// not equal.
			if (that.real.equals(this.real) && that.imag.equals(this.imag)) 
				return true;
			else
				return false;
		} 
		else
		{
			return false;
		}
	}

	public void reset()	{}	
	public void compact() {}

	/** Same as getReal(). */
	public CalriraNumber realPart()
	{ return real; }

	/** Same as getImag(). */
	public CalriraNumber imaginaryPart()
	{ return imag; }

	/** A complex value has no real approximation; this always throws. */
	public Approximation toFloat( EvalContext context ) throws calrira.errors.NonRealException
	{ return format( context ); }

	/** Same as formatDivideBy(). */
	public String formatNumber(calrira.interval.Numeric dividend, calrira.interval.Numeric divisor, int left, int right, int exponential, int style) throws calrira.interval.NumericException
	{ return formatDivideBy( dividend, divisor, left, right, exponential, style ); }

	/** Same as formatFixed(). */
	public String formatAsFloat( int left, int right, int exponential, int style, EvalContext settings )
	{ return formatFixed( left, right, exponential, style, settings ); }
}
