/*
 * Represents an int-sized integer, handing out shared instances for -128 through 255 from a table
 * filled at class load and a fresh object for anything else. Construction goes only through of and
 * its aliases, so of(5) == of(5) holds by reference while of(1000) yields a new object on each
 * call, equal but not identical. Conversions and range checks work directly on the int.
 */
package calrira.interval;

import calrira.errors.InvalidNumberException;
import java.math.BigInteger;

public class Constants extends IntegerValue implements SmallIntegerValue
{
	public static final int MIN_CACHE = -128;
	public static final int MAX_CACHE = 255;

	/**
	 * The index is the value minus MIN_CACHE, so 384 slots cover -128 to 255; -128 lands at 0 and
	 * 255 at 383.
	 */
	private static final Constants[] CACHE = new Constants[ (MAX_CACHE - MIN_CACHE) + 1];

	/**
	 * Must run before the constant fields below, which call of and would read null slots from an
	 * unfilled table; static initializers run in textual order.
	 */
	static
	{
		for(int i=MIN_CACHE; i<=MAX_CACHE; ++i)
			CACHE[i - MIN_CACHE] = new Constants(i);
		
	}

	public static Constants of(int i)
	{
		if(i > MAX_CACHE || i < MIN_CACHE)
		{
			return new Constants(i);
		}
		else
		{
			return CACHE[i - MIN_CACHE];
		}
	}

	// Pre-built constants
	public static final Constants ONE = of(1);
	public static final Constants TWO = of(2);
	public static final Constants THREE = of(3);
	public static final Constants FOUR = of(4);
	public static final Constants FIVE = of(5);
	public static final Constants SIX = of(6);
	public static final Constants ZERO = of(0);
	public static final Constants MINUS_ONE = of(-1);
	public static final Constants TEN = of(10);
	public static final Constants THOUSAND = of(1000);
	/** Same as MINUS_ONE. */
	public static final Constants NEG_ONE = MINUS_ONE;

	/**
	 * The exact length of an inch in meters, 0.0254 = 127/5000. Built after the integer constants
	 * above, which CalriraRational uses.
	 */
	public static final Numeric METERS_PER_INCH = metersPerInch();

	private static Numeric metersPerInch()
	{
		// A failure here becomes an IllegalStateException, which aborts initialization of this
		// class.
		try
		{ return CalriraRational.createRational(127, 5000, null, null); }
		catch( RationalException re )
		{ throw new IllegalStateException( re.getMessage() ); }
	}

	/** Same as of(). */
	public static Constants fromInt(int i)
	{ return of(i); }

	/** Same as of(). */
	public static Constants valueOf(int i)
	{ return of(i); }

	/** Same as of(). */
	public static Constants getInteger(int i)
	{ return of(i); }

	/** Returns -1, 0 or 1 for a negative, zero or positive signum value. */
	public static Constants fromSignum(int signum)
	{ return (signum < 0) ? MINUS_ONE : ((signum > 0) ? ONE : ZERO); }

	private int value = 0;

	// Cannot create directly: use Constants.of(), which may use a cached value.
	private Constants(int v)
	{ this.value = v; }

	public double toDouble()
	{ return value; }

	public Approximation format( EvalContext context )
	{ return new Approximation( value ); }

	public String toString()
	{ return Integer.toString(value); }

	public String format( calrira.format.FormatOptions settings )
	{ return this.toString(); }

	public String formatRadix( int radix )
	{ return Integer.toString(value, radix); }

	public boolean isInteger()
	{ return true; }

	public boolean isIntegerConstant()
	{ return true; }

	/**
	 * Small values reuse the shared BigInteger instances from bigIntegerOf.
	 */
	public BigInteger toBigInteger()
	{ return BigConstants.bigIntegerOf(value); }

	public boolean fitsLong()
	{ return true; }

	public long longValue()
	{ return value; }

	public boolean fitsInt()
	{ return true; }

	public int intValue()
	{ return value; }

	/** The value; a Constants always fits an int. */
	public int getInt()
	{ return value; }

	/** Same as intValue. */
	public int getValue()
	{ return value; }

	public boolean fitsShort()
	{ return (value >= Short.MIN_VALUE && value <= Short.MAX_VALUE); }

	public short shortValue() throws InvalidNumberException
	{
		if(fitsShort())
			return ((short) (value));
		else
			throw InvalidNumberException.NOT_AN_INTEGER;
	}

	/**
	 * Accepts -128 through 255, matching BigConstants.fitsByte; the cast in byteValue turns 200
	 * into -56.
	 */
	public boolean fitsByte()
	{ return (value >= Byte.MIN_VALUE && value <= 255); }

	public byte byteValue() throws InvalidNumberException
	{
		if(fitsByte())
			return ((byte) (value));
		else
			throw InvalidNumberException.NOT_AN_INTEGER;
	}

	public int signum()
	{
		if(value < 0)
			return -1;
		else if(value > 0)
			return 1;
		else
			return 0;
	}

	public IntegerValue negateInteger()
	{
		// Negating Integer.MIN_VALUE overflows int, so it is widened to long: -(-2147483648) gives
		// 2147483648, which fromLong stores as a BigConstants.
		if(value == Integer.MIN_VALUE)
			return IntegerValue.fromLong( -(long)value );
		else
			return IntegerValue.fromInt( -value );
	}

	public boolean equals( Object o )
	{
		if( o == this )
			return true;

		// Compares the int, not identity, since values outside the cache are not shared; a
		// BigConstants with the same number is never equal.
		if( (o instanceof Constants) && (((Constants)o).value == value) )
			return true;

		return false;
	}

	public void reset()	{}

	public void compact() {}

	/**
	 * Using the value itself keeps equal instances hashing alike.
	 */
	public int hashCode()
	{ return value; }

}
