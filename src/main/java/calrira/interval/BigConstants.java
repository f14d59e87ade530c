/*
 * Holds an integer too large for an int as a BigInteger, alongside Constants for int-sized values;
 * IntegerValue.fromBigInteger and fromLong build one only when the value falls outside int range.
 * Each narrowing conversion runs its fits check against the bound constants below first and throws
 * the shared NOT_AN_INTEGER when the check fails. bigIntegerOf hands out shared BigInteger
 * instances for small values, so Constants.toBigInteger avoids allocating.
 */
package calrira.interval;

import calrira.errors.InvalidNumberException;
import java.math.BigInteger;

public final class BigConstants extends IntegerValue
{
	/**
	 * Never reassigned after construction; equality and the hash both depend only on it.
	 */
	private BigInteger value = null;


	public static final BigInteger ZERO = BigInteger.valueOf( 0L );
	public static final BigInteger ONE = BigInteger.valueOf( 1L );
	public static final BigInteger TWO = BigInteger.valueOf( 2L );
	public static final BigInteger THREE = BigInteger.valueOf( 3L );
	public static final BigInteger FOUR = BigInteger.valueOf( 4L );
	public static final BigInteger FIVE = BigInteger.valueOf( 5L );
	public static final BigInteger SEVEN = BigInteger.valueOf( 7L );
	public static final BigInteger EIGHT = BigInteger.valueOf( 8L );
	public static final BigInteger TEN = BigInteger.valueOf( 10L );
	public static final BigInteger ELEVEN = BigInteger.valueOf( 11L );
	public static final BigInteger THIRTEEN = BigInteger.valueOf( 13L );
	public static final BigInteger SEVENTEEN = BigInteger.valueOf( 17L );
	public static final BigInteger NINETEEN = BigInteger.valueOf( 19L );
	public static final BigInteger TWENTY_THREE = BigInteger.valueOf( 23L );
	public static final BigInteger TWENTY_NINE = BigInteger.valueOf( 29L );
	public static final BigInteger THIRTY_ONE = BigInteger.valueOf( 31L );
	public static final BigInteger THIRTY_SEVEN = BigInteger.valueOf( 37L );
	public static final BigInteger FORTY_ONE = BigInteger.valueOf( 41L );
	/** The value a BigInteger accumulator starts from before anything is added: zero. */
	public static final BigInteger INITIAL = ZERO;

	public static final BigInteger MAX_LONG = BigInteger.valueOf( Long.MAX_VALUE );
	public static final BigInteger MIN_LONG = BigInteger.valueOf( Long.MIN_VALUE );
	public static final BigInteger MAX_INT = BigInteger.valueOf( Integer.MAX_VALUE );
	public static final BigInteger MIN_INT = BigInteger.valueOf( Integer.MIN_VALUE );
	public static final BigInteger MAX_SHORT = BigInteger.valueOf( Short.MAX_VALUE );
	public static final BigInteger MIN_SHORT = BigInteger.valueOf( Short.MIN_VALUE );
	public static final BigInteger MAX_BYTE = BigInteger.valueOf( 255 );		// NB: Not java.lang.Byte for this, which is signed only
	/**
	 * With MAX_BYTE at 255, fitsByte accepts -128 through 255, a wider range than a Java byte.
	 */
	public static final BigInteger MIN_BYTE = BigInteger.valueOf( Byte.MIN_VALUE );

	public static BigInteger bigIntegerOf(int v)
	{
		// Only the listed values return a preallocated instance; any other argument, such as 6 or
		// 19, gets BigInteger.valueOf.
		switch(v)
		{
            case 0: return ZERO;
            case 1: return ONE;
            case 2: return TWO;
            case 3: return THREE;
            case 4: return FOUR;
            case 5: return FIVE;
            case 7: return SEVEN;
            case 8: return EIGHT;
            case 10: return TEN;
            case 11: return ELEVEN;
            case 13: return THIRTEEN;
            case 17: return SEVENTEEN;
			default: return BigInteger.valueOf(v);
		}
	}

    /**
     * Nothing here checks the range, so an int-sized value is possible, but the IntegerValue
     * factories route those to Constants instead.
     */
    BigConstants( BigInteger v )
    { value = v; }

    BigConstants( long v )
    { value = BigInteger.valueOf(v); }


	public BigInteger toBigInteger()
	{ return value; }

    public boolean fitsLong()
    {
		if((value.compareTo(MIN_LONG) >= 0) && (value.compareTo(MAX_LONG) <= 0))
			return true;
		else
			return false;
    }

    /**
     * A value outside long range throws NOT_AN_INTEGER even though it is an integer; fitsLong is
     * the check that predicts this.
     */
    public long longValue() throws InvalidNumberException
    {
		if(fitsLong())
			return value.longValue();
		else
			throw InvalidNumberException.NOT_AN_INTEGER;
    }

    public boolean fitsInt()
    {
		if((value.compareTo(MIN_INT) >= 0) && (value.compareTo(MAX_INT) <= 0))
			return true;
		else
			return false;
    }

	public int intValue() throws InvalidNumberException
	{
		if(fitsInt())
			return value.intValue();
		else
			throw InvalidNumberException.NOT_AN_INTEGER;
	}

    public boolean fitsShort()
    {
		if((value.compareTo(MIN_SHORT) >= 0) && (value.compareTo(MAX_SHORT) <= 0))
			return true;
		else
			return false;
    }

	public short shortValue() throws InvalidNumberException
	{
		if(fitsShort())
			return value.shortValue();
		else
			throw InvalidNumberException.NOT_AN_INTEGER;
	}

    public boolean fitsByte()
    {
		if((value.compareTo(MIN_BYTE) >= 0) && (value.compareTo(MAX_BYTE) <= 0))
			return true;
		else
			return false;
    }

	/**
	 * BigInteger.byteValue keeps the low eight bits, so 200 passes fitsByte and comes back as -56.
	 */
	public byte byteValue() throws InvalidNumberException
	{
		if(fitsByte())
			return value.byteValue();
		else
			throw InvalidNumberException.NOT_AN_INTEGER;
	}

	public String toString()
	{ return BaseConverter.toRadixString( value, 10 ); }

	public String format( calrira.format.FormatOptions settings )
	{ return this.toString(); }

	public String formatRadix( int radix )
	{ return BaseConverter.toRadixString( value, radix ); }

	public double toDouble()
	{ return value.doubleValue(); }

	/**
	 * The context is not consulted; the Approximation is built from the exact BigInteger.
	 */
	public Approximation format( EvalContext context )
	{ return new Approximation( value ); }

	public final boolean isInteger()
	{ return true; }

	public final boolean isIntegerConstant()
	{ return false; }

	public int signum()
	{ return value.signum(); }

	/**
	 * Goes through fromBigInteger, so the result may shrink to a Constants: 2147483648 negates to
	 * -2147483648, which is Integer.MIN_VALUE and fits an int.
	 */
	public IntegerValue negateInteger()
	{ return IntegerValue.fromBigInteger( value.negate() ); }

	/**
	 * Same range test and exception as intValue.
	 */
	public int intValueExact() throws InvalidNumberException
	{
		if ( (value.compareTo(MAX_INT) <= 0) && (value.compareTo(MIN_INT) >= 0))
		{
			return value.intValue();
		}
		else
		{
			throw InvalidNumberException.NOT_AN_INTEGER;
		}
	}

	public int hashCode()
	{ return value.hashCode(); }

	/**
	 * Only another BigConstants can be equal; a Constants holding the same number compares
	 * unequal, so equality relies on the factories keeping each value in one representation.
	 */
	public boolean equals( Object o )
	{
		if( o == this )
		{ return true; }

		if( (o instanceof BigConstants) && (((BigConstants)o).value.equals( value )) )
		{ return true; }

		return false;
	}

	public void reset()	{}

	public void compact() {}
}
