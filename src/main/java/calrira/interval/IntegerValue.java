package calrira.interval;

import calrira.errors.InvalidNumberException;
import java.math.BigInteger;

public abstract class IntegerValue implements CalriraNumber
{
	/**
	 * Indexed by radix 2..36, with entries 0 and 1 left at zero. Each entry is the largest digit
	 * count that always fits an int, floor(log(MAX_VALUE)/log(radix)): radix 10 gives 9, radix 2
	 * gives 30, radix 16 gives 7.
	 */
	protected static final int[] digitsPerRadix = new int[37];
	static
	{
		for(int i=2; i<=36; ++i)
			digitsPerRadix[i] = (int)Math.round( Math.floor( Math.log( Integer.MAX_VALUE ) / Math.log( i ) ) );
	}
	public abstract double toDouble();
	public abstract Approximation format( EvalContext context );
	public abstract String formatRadix( int radix );
	public abstract String format( calrira.format.FormatOptions settings );
	public abstract void reset();
	public abstract void compact();

	public abstract boolean isInteger();
	public abstract boolean isIntegerConstant();
	public abstract int signum();
	public abstract IntegerValue negateInteger();
	public abstract BigInteger toBigInteger();
    public abstract boolean fitsLong();
    public abstract long longValue() throws InvalidNumberException;
    public abstract boolean fitsInt();
    public abstract int intValue() throws InvalidNumberException;
    public abstract boolean fitsShort();
    public abstract short shortValue() throws InvalidNumberException;
    public abstract boolean fitsByte();
    public abstract byte byteValue() throws InvalidNumberException;
    
    /**
     * Parse a (presumably) integer string into an IntegerValue
     */
    public static IntegerValue parse(String str, int radix)
    {
        // Case One: strings no longer than the number of digits that always
        // fit in an int for this radix.
        if(str.length() <= digitsPerRadix[radix])
        {
            // A leading sign counts toward the length, so a short signed string can still take the
            // BigInteger path.
            return Constants.of(Integer.parseInt(str, radix));
        }
        // Case Two: solve via BigInteger
        else
        {
            return fromBigInteger( BaseConverter.parseBigInteger(str,radix) );
        }
    }
    
    /**
     * Create from a BigInteger
     */
    public static IntegerValue fromBigInteger(BigInteger p)
    {
        // Size check
        
        if(p.compareTo(BigConstants.MAX_INT) > 0)
            return new BigConstants(p);
            
        // Only values outside int range stay BigConstants. Everything else folds to Constants, so
        // each value has one representation for equals.
        if(p.compareTo(BigConstants.MIN_INT)< 0)
            return new BigConstants(p);
            
        return Constants.of(p.intValue());
    }
    
    public static IntegerValue fromLong(long l)
    {
        int v;
        // The cast keeps the low 32 bits. If that differs from l, the long does not fit an int:
        // 2^32 casts to 0.
        if((v=((int)l)) != l)
            return new BigConstants(l);

        return Constants.of(v);
    }

    public static IntegerValue fromInt(int i)
    { return Constants.of(i); }

	public boolean isIntegerValue() 
	{ return true; }

	public boolean isRational() 
	{ return false; }

	public boolean isApproximation() 
	{ return false; }
	
	public boolean isReal() 
	{ return true; }

	public boolean isComplex() 
	{ return false; }

	public boolean isInterval() 
	{ return false; }

	public IntegerValue simplify( EvalContext context )
	{
		return this;
	}

    /**
     * gcd3 works on ints; operands that do not fit go to BigInteger.gcd.
     */
    public static IntegerValue gcd2( IntegerValue o1, IntegerValue o2)
	{
        // Fast case for ints.
		try { return IntegerValue.fromInt(gcd3(o1.intValue(), o2.intValue())); } 
        catch( InvalidNumberException ine ) { /* Proceed to BigInteger */ }

        return IntegerValue.fromBigInteger( o1.toBigInteger().gcd(o2.toBigInteger()) );
    }

	public static int gcd3(int v1, int v2)
	{
		// With one zero operand, the other is returned with its sign unchanged: gcd3(0, -4) is -4.
		if ( v1 == 0)
		{
			return v2;
		}
		else if ( v2 == 0 )
		{
			return v1;
		}
        else
		{
            if ( v1 < 0)
			{
				v1 = -v1;
            }

			if ( v2 < 0)
			{
                v2 = -v2;
            }
            
            int r;
            
			// Euclid's algorithm on the magnitudes. For 12 and 18 the pairs go (18,12), then
			// (12,6), then the remainder is 0, giving 6.
			while ( (r = v1 % v2) > 0)
			{
				v1 = v2;
                v2 = r;
            }
            
			return v2;
        }
    }
    
	public static CalriraNumber toRational( IntegerValue n, IntegerValue d )
	{
		IntegerValue divisor = gcd2( n, d );
		CalriraNumber nq = RealMath.divideExact( n, divisor );
        CalriraNumber r = RealMath.makeRational(nq, RealMath.divideExact(d, divisor));

		// Return a result whose sign matches that of n/d.
		if (r.signum() != n.signum() * d.signum())
			return r.negate();

		return r;
	}

	public static int compare(IntegerValue o1, IntegerValue o2)
	{
		// Try to convert to ints and compare.  This is most efficient code
		// for the typical case.
		try
		{
			// Returns -1, 0 or 1 on the int path. The BigInteger path returns whatever compareTo
			// gives.
			int v1 = o1.intValue();
			int v2 = o2.intValue();
			if(v1 < v2)
				return -1;
			else 
				if(v1 != v2)
					return 1;
				else
					return 0;
		}
		catch( InvalidNumberException ine )
		{
			// This is okay. Proceed to unusual BigInteger case
		}
		return o1.toBigInteger().compareTo(o2.toBigInteger());
	}
	
    public CalriraNumber negate()
    { return negateInteger(); }
    
    /**
     * An integer is already its own exact rational value.
     */
    public CalriraNumber getCalriraRationalValue( EvalContext context ) throws ConversionException
    { return simplify(context); }

	//// The same operations under the names other classes call them by.

	/** An integer as an Approximation at the precision of the context. */
	public Approximation toFloat( EvalContext context )
	{ return format( context ); }

	/** Same as toFloat; an integer always has a real value. */
	public Approximation approximate( EvalContext context )
	{ return format( context ); }

	/** Same as fromInt. */
	public static IntegerValue of( int i )
	{ return fromInt( i ); }

	/** Same as fromLong: a value outside int range stays exact as a big integer. */
	public static IntegerValue of( long l )
	{ return fromLong( l ); }

	/** Same as fromBigInteger. */
	public static IntegerValue of( BigInteger b )
	{ return fromBigInteger( b ); }

	/** Same as fromInt. */
	public static IntegerValue valueOf( int i )
	{ return fromInt( i ); }

	/** Same as fromBigInteger. */
	public static IntegerValue valueOf( BigInteger b )
	{ return fromBigInteger( b ); }

	/**
	 * Parses a string of digits in the given radix, as parse does.
	 * @throws NumberFormatException if the string is not an integer in that radix.
	 */
	public static IntegerValue valueOf( String str, int radix )
	{ return parse( str, radix ); }

	/** Same as fromBigInteger: held as a Constants when it fits an int. */
	public static IntegerValue construct( BigInteger b )
	{ return fromBigInteger( b ); }

	/** The same value in its one canonical form: an int-sized value as a Constants. */
	public static IntegerValue normalize( IntegerValue v )
	{ return fromBigInteger( v.toBigInteger() ); }

	/** Greatest common divisor of two ints, as gcd3 gives it. */
	public static int gcd( int v1, int v2 )
	{ return gcd3( v1, v2 ); }

	/**
	 * Greatest common divisor of two longs, non-negative.
	 * @throws ArithmeticException if it does not fit an int, as gcd(Long.MIN_VALUE, 0) does not.
	 */
	public static int gcdLong( long v1, long v2 )
	{ return BigInteger.valueOf( v1 ).gcd( BigInteger.valueOf( v2 ) ).intValueExact(); }

	/** Least common multiple, non-negative; zero if either argument is zero. */
	public static IntegerValue lcm( IntegerValue a, IntegerValue b )
	{
		BigInteger x = a.toBigInteger(), y = b.toBigInteger();
		if ( x.signum() == 0 || y.signum() == 0 )
			return Constants.ZERO;
		return fromBigInteger( x.divide( x.gcd( y ) ).multiply( y ).abs() );
	}

	/** The value as an int. @throws InvalidNumberException if it does not fit. */
	public int getInt() throws InvalidNumberException
	{ return intValue(); }

	/** Same as longValue. */
	public long toLong() throws InvalidNumberException
	{ return longValue(); }

	/** Same as intValue. */
	public int toInt() throws InvalidNumberException
	{ return intValue(); }

	/** Same as shortValue. */
	public short toShort() throws InvalidNumberException
	{ return shortValue(); }

	/** Same as byteValue. */
	public byte toByte() throws InvalidNumberException
	{ return byteValue(); }

	/** Same as toBigInteger. */
	public BigInteger getBigInt()
	{ return toBigInteger(); }

	/** Same as toBigInteger. */
	public BigInteger bigIntegerValue()
	{ return toBigInteger(); }

	/** Same as toBigInteger; an integer always has one, so it never throws. */
	public BigInteger getBigInteger() throws InvalidNumberException
	{ return toBigInteger(); }

	/** The two's-complement bytes of the value, most significant first. */
	public byte[] getBytes()
	{ return toBigInteger().toByteArray(); }

	/** True if the value is zero. */
	public boolean isZero()
	{ return signum() == 0; }

	/** An integer is always finite. */
	public boolean isFinite()
	{ return true; }


}
