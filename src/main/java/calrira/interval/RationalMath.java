package calrira.interval;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 *  == IMMUTABLE CLASS ==
 *  An arbitrary-precision decimal number: the value behind an Approximation.
 *  Arithmetic rounds each result to the precision and rounding mode of the
 *  EvalContext it is given, so approximations carry the precision they were
 *  computed at.
 */

public final class RationalMath implements Comparable
{
	/**
	 * Shared constants; no method changes the value inside a RationalMath.
	 */
	public static final RationalMath ZERO = new RationalMath( BigDecimal.ZERO );
	public static final RationalMath ONE = new RationalMath( BigDecimal.ONE );
	public static final RationalMath MINUS_ONE = new RationalMath( BigDecimal.ONE.negate() );

	/** The scale of a whole number: scale(SCALE) keeps the integer part only. */
	public static final int SCALE = 0;

	/** Display forms for formatDecimal: scientific and engineering notation. */
	public static final int SCIENTIFIC = 1;
	/**
	 * formatDecimal refuses any exform other than these two.
	 */
	public static final int ENGINEERING = 2;

	/** Below this adjusted exponent, formatDecimal uses exponential notation. */
	private static final int MIN_PLAIN_EXPONENT = -5;

	/**
	 * Roughly 3.3219; it turns a power of ten into a power of two in log2.
	 */
	private static final double LOG2_10 = Math.log( 10 ) / Math.log( 2 );

	private final BigDecimal value;

	/**
	 * Parses a decimal string such as "-12.5" or "1.5E3".
	 *
	 * @throws NumberFormatException if the string is not a decimal number.
	 */
	public RationalMath( String s )
	{
		// Surrounding blanks are trimmed, since BigDecimal would refuse them.
		value = new BigDecimal( s.trim() );
	}

	/**
	 * The shortest decimal that converts back to the same double, as
	 * Double.toString gives it: 0.1 becomes 0.1, not its binary expansion.
	 *
	 * @throws NumberFormatException if d is infinite or NaN.
	 */
	public RationalMath( double d )
	{
		value = BigDecimal.valueOf( d );
	}

	public RationalMath( int i )
	{
		value = BigDecimal.valueOf( i );
	}

	public RationalMath( BigInteger b )
	{
		value = new BigDecimal( b );
	}

	public RationalMath( BigDecimal d )
	{
		// BigDecimal is immutable, so keeping the caller's instance is enough.
		value = d;
	}

	/** The exact value of an integer. */
	public static RationalMath fromInteger( IntegerValue i )
	{
		return new RationalMath( i.toBigInteger() );
	}

	/** The exact value of an integer; same as fromInteger. */
	public static RationalMath valueOf( IntegerValue i )
	{
		return fromInteger( i );
	}

	//// Arithmetic, each result rounded to the context

	public RationalMath add( RationalMath b, EvalContext ec )
	{
		// Both operands go through operand(), so the lostDigits check applies to either side. The
		// result is rounded to the context, or kept exact at precision 0.
		return new RationalMath( operand( ec ).add( b.operand( ec ), ec.getMathContext() ) );
	}

	public RationalMath subtract( RationalMath b, EvalContext ec )
	{
		return new RationalMath( operand( ec ).subtract( b.operand( ec ), ec.getMathContext() ) );
	}

	public RationalMath multiply( RationalMath b, EvalContext ec )
	{
		return new RationalMath( operand( ec ).multiply( b.operand( ec ), ec.getMathContext() ) );
	}

	/**
	 * @throws ArithmeticException if b is zero, or if the context is exact
	 *         (precision 0) and the quotient has no finite decimal expansion.
	 */
	public RationalMath divide( RationalMath b, EvalContext ec )
	{
		// Examples: 1/3 at precision 5 gives 0.33333, and at precision 0 it throws.
		return new RationalMath( operand( ec ).divide( b.operand( ec ), ec.getMathContext() ) );
	}

	/**
	 * Raises this value to a whole-number power.
	 *
	 * @throws ArithmeticException if the exponent is not a whole number, is
	 *         out of int range, or the result overflows.
	 */
	public RationalMath power( RationalMath exponent, EvalContext ec )
	{
		// A whole value in any scale passes: 2.0 gives 2, while 2.5 throws.
		int n = exponent.value.intValueExact();
		BigDecimal base = operand( ec );
		MathContext mc = ec.getMathContext();

		// BigDecimal.pow with a negative n throws under precision 0, so that case divides instead.
		// In an exact context 2^-3 is 0.125, and 3^-1 throws.
		if ( n >= 0 || mc.getPrecision() > 0 )
			return new RationalMath( base.pow( n, mc ) );

		// Exact context and a negative exponent: 1 / base^-n must terminate.
		return new RationalMath( BigDecimal.ONE.divide( base.pow( -n ) ) );
	}

	/**
	 * Returns this value with the given number of decimal places, dropping
	 * the rest (rounding toward zero): scale(SCALE) is the integer part.
	 */
	public RationalMath scale( int places )
	{
		// Toward zero: scale(1) of -2.57 gives -2.5. Negative places cut whole digits: scale(-1)
		// of 123 gives 1.2E+2.
		return new RationalMath( value.setScale( places, RoundingMode.DOWN ) );
	}

	/** The operand as the context sees it: too many digits are an error if it asks so. */
	private BigDecimal operand( EvalContext ec )
	{
		// Precision 0 never trips this. At precision 3, 1.23 passes, but 1.234 and 1.230 (four
		// significant digits) throw.
		if ( ec.isLostDigits() && ec.getPrecision() > 0 && value.precision() > ec.getPrecision() )
			throw new ArithmeticException( "Too many digits: " + value + " (context precision " +
				ec.getPrecision() + ")" );
		return value;
	}

	public RationalMath negated()
	{
		return new RationalMath( value.negate() );
	}

	//// Queries and conversions

	public int signum()
	{
		return value.signum();
	}

	/** Same as signum(). */
	public int sign()
	{
		return value.signum();
	}

	/** Compares by value, so 2.0 and 2.00 are equal. */
	public int compare( RationalMath b )
	{
		return value.compareTo( b.value );
	}

	public int compareTo( Object o )
	{
		// Throws ClassCastException if o is not a RationalMath.
		return compare( (RationalMath) o );
	}

	public double doubleValue()
	{
		return value.doubleValue();
	}

	/**
	 * @throws ArithmeticException if the value has a fraction or does not fit a long.
	 */
	public long longValueExact()
	{
		return value.longValueExact();
	}

	/** The integer part, truncated toward zero: -2.5 gives -2. */
	public BigInteger integerPart()
	{
		return value.toBigInteger();
	}

	/**
	 * The number of digits before the decimal point, which is negative or zero
	 * for values below 0.1: 123.4 gives 3, 0.5 gives 0, 0.01 gives -1.  Zero gives 1.
	 */
	public int integerDigits()
	{
		// Needed because 0.00 has precision 1 and scale 2, which would give -1.
		if ( value.signum() == 0 )
			return 1;
		return value.precision() - value.scale();
	}

	/**
	 * An approximation of log2 of this value, valid far beyond the range of a
	 * double.  Zero gives negative infinity and negative values NaN, as Math.log does.
	 */
	public double log2()
	{
		// Math.log(0) is negative infinity and Math.log(-1) is NaN; dividing by log 2 keeps both.
		if ( value.signum() <= 0 )
			return Math.log( value.signum() ) / Math.log( 2 );

		BigInteger unscaled = value.unscaledValue();
		// Keeps the top 62 bits, so a huge unscaled value does not overflow doubleValue; the
		// dropped bits come back as shift.
		int shift = Math.max( 0, unscaled.bitLength() - 62 );
		double top = unscaled.shiftRight( shift ).doubleValue();
		// The value is unscaled * 10^-scale. For 1.5E3 (unscaled 15, scale -2): log2(15) + 2 *
		// 3.3219 is about 10.55, which is log2(1500).
		return Math.log( top ) / Math.log( 2 ) + shift - value.scale() * LOG2_10;
	}

	public BigDecimal toBigDecimal()
	{
		return value;
	}

	/**
	 * The exact rational value of this decimal, after rounding it to the
	 * context: an IntegerValue if it is whole, else a CalriraRational.
	 */
	public CalriraNumber toCalriraRational( EvalContext ec ) throws RationalException
	{
		// Rounded first, so the result matches what the context would show. At precision 0 nothing
		// changes.
		BigDecimal v = value.round( ec.getMathContext() );
		int scale = v.scale();
		// Only scale <= 0 is whole: 1.2E3 gives 1200. A value like 2.0 has scale 1 and goes the
		// rational way as 20/10.
		if ( scale <= 0 )
			return IntegerValue.fromBigInteger( v.toBigInteger() );

		// For example, 1.25 becomes 125/100. 10^scale is at least 10 here, so the denominator is
		// never zero.
		return CalriraRational.createFromBigIntegers( v.unscaledValue(), BigInteger.TEN.pow( scale ) );
	}

	//// Formatting

	/**
	 * Formats the value as a string.
	 *
	 * @param before the number of places before the decimal point, or -1 for
	 *        as many as needed; a shorter integer part is padded with blanks.
	 * @param after the number of places after the decimal point, or -1 for as
	 *        many as the value has; the value is rounded (or padded with zeros)
	 *        to fit.  0 gives no decimal point.
	 * @param explaces the number of digits of an exponent, padded with zeros,
	 *        or -1 for as many as needed.
	 * @param exdigits the number of places before the decimal point above which
	 *        exponential notation is used (it is also used below 1E-5); 0 always
	 *        uses it (but not for zero); -1 uses it as BigDecimal.toString would.
	 * @param exform SCIENTIFIC (one digit before the point) or ENGINEERING
	 *        (exponent a multiple of three).
	 * @param exround the rounding mode, as a java.math.BigDecimal ROUND_ constant.
	 * @throws IllegalArgumentException if an argument is out of range or the
	 *         integer part does not fit in before places.
	 */
	public String formatDecimal( int before, int after, int explaces, int exdigits,
		int exform, int exround )
	{
		// after may be 0 (no decimal point), but before and explaces may not.
		if ( (before < -1) || (before == 0) || (after < -1) || (explaces < -1) ||
			(explaces == 0) || (exdigits < -1) ||
			(exform != SCIENTIFIC && exform != ENGINEERING) )
			throw new IllegalArgumentException( "RationalMath.formatDecimal: bad arguments " +
				before + ", " + after + ", " + explaces + ", " + exdigits + ", " + exform );

		// An exround that is not a ROUND_ constant throws IllegalArgumentException here.
		RoundingMode rm = RoundingMode.valueOf( exround );
		BigDecimal num = value;

		// The choice of notation is made on the unrounded value, before after is applied.
		if ( useExponent( num, exdigits ) )
			return formatExponential( num, before, after, explaces, exform, rm );

		if ( after >= 0 )
			num = num.setScale( after, rm );
		else if ( num.scale() < 0 )
			num = num.setScale( 0 );

		return padBefore( num.toPlainString(), before );
	}

	/** Same as formatDecimal. */
	public String toFormattedString( int before, int after, int explaces, int exdigits,
		int exform, int exround )
	{
		return formatDecimal( before, after, explaces, exdigits, exform, exround );
	}

	private static boolean useExponent( BigDecimal num, int exdigits )
	{
		if ( num.signum() == 0 )
			return false;
		if ( exdigits == 0 )
			return true;

		// The exponent of the first digit: 123.4 gives 2, and 0.00012 gives -4.
		int adjusted = num.precision() - num.scale() - 1;
		if ( exdigits < 0 )
			return (num.scale() < 0) || (adjusted < -6);

		int mag = adjusted + 1;
		// With exdigits 3, 1234 (4 digits) uses an exponent. 0.000012 (adjusted -5) stays plain,
		// and 0.0000012 does not.
		return (mag > exdigits) || (adjusted < MIN_PLAIN_EXPONENT);
	}

	private static String formatExponential( BigDecimal num, int before, int after, int explaces,
		int exform, RoundingMode rm )
	{
		int exponent = num.precision() - num.scale() - 1;
		if ( exform == ENGINEERING )
			exponent = Math.floorDiv( exponent, 3 ) * 3;

		BigDecimal mantissa = num.movePointLeft( exponent );
		if ( after >= 0 )
		{
			// Example: 9.996 with after 2 rounds to 10.00. The exponent then goes up by one and is
			// rounded again from num, giving 1.00.
			mantissa = mantissa.setScale( after, rm );
			// Rounding up may carry into a new digit, 9.99 to 10.0: renormalize.
			int limit = (exform == ENGINEERING) ? 3 : 1;
			int intDigits = mantissa.precision() - mantissa.scale();
			if ( mantissa.signum() != 0 && intDigits > limit )
			{
				int step = (exform == ENGINEERING) ? 3 : 1;
				exponent += step;
				mantissa = num.movePointLeft( exponent ).setScale( after, rm );
			}
		}
		else
		{
			// 1.500 shows as 1.5; a negative scale left by stripping is reset to 0.
			mantissa = mantissa.stripTrailingZeros();
			if ( mantissa.scale() < 0 )
				mantissa = mantissa.setScale( 0 );
		}

		String result = padBefore( mantissa.toPlainString(), before );
		// An exponent of 0 is left off entirely, with no "E+0".
		if ( exponent == 0 )
			return result;

		String digits = Integer.toString( Math.abs( exponent ) );
		// With explaces 3, an exponent of 5 prints as 005, and 1234 throws.
		if ( explaces > 0 )
		{
			if ( digits.length() > explaces )
				throw new IllegalArgumentException( "RationalMath.formatDecimal: exponent " +
					exponent + " does not fit in " + explaces + " places" );
			while ( digits.length() < explaces )
				digits = "0" + digits;
		}
		// The sign is always written: E+3, E-4.
		return result + "E" + (exponent < 0 ? "-" : "+") + digits;
	}

	private static String padBefore( String s, int before )
	{
		if ( before < 0 )
			return s;

		int point = s.indexOf( '.' );
		// A minus sign counts toward before: "-12.5" takes 3 places, so before 4 gives " -12.5".
		int intLength = (point < 0) ? s.length() : point;
		if ( intLength > before )
			throw new IllegalArgumentException( "RationalMath.formatDecimal: " + s +
				" does not fit in " + before + " places before the point" );

		StringBuffer sb = new StringBuffer();
		for ( int i = intLength; i < before; i++ )
			sb.append( ' ' );
		return sb.append( s ).toString();
	}

	public String toString()
	{
		return value.toString();
	}

	/** Equal values are equal whatever their scale: 2.0 equals 2.00. */
	public boolean equals( Object o )
	{
		if ( o == this )
			return true;
		// Compared by value, so the scale is ignored.
		return (o instanceof RationalMath) && (value.compareTo( ((RationalMath) o).value ) == 0);
	}

	public int hashCode()
	{
		// Must agree with equals: stripping trailing zeros makes 2.0 and 2.00 hash alike. Zero of
		// any scale maps straight to 0.
		return (value.signum() == 0) ? 0 : value.stripTrailingZeros().hashCode();
	}
}
