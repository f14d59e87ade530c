package calrira.interval;

import calrira.errors.InvalidNumberException;

/**
 * Static class to implement bitwise operations on integer types,
 * using special cases for common types for speed.
 */

public class BitwiseOps
{
	/**
	 * When an operand is out of int range, intValue throws and the result is recomputed with
	 * BigInteger. Its two's-complement semantics agree with int for values that fit.
	 */
	public static IntegerValue bitOr( IntegerValue n1, IntegerValue n2 )
	{
		// Try to convert to ints and operate.  This is most efficient code
		// for the typical case.
		try
		{
			return IntegerValue.fromInt(n1.intValue() | n2.intValue() );
		}
		catch( InvalidNumberException ine )
		{
			// This is okay. Proceed to unusual BigInteger case
		}
		// BigInteger bit operations sign-extend without limit, so a negative operand keeps its
		// sign bits: -1 or anything is -1.
		return IntegerValue.fromBigInteger( n1.toBigInteger().or( n2.toBigInteger() ) );
	}

	public static IntegerValue bitAnd( IntegerValue n1, IntegerValue n2 )
	{
		// Try to convert to ints and operate.  This is most efficient code
		// for the typical case.
		try
		{
			return IntegerValue.fromInt(n1.intValue() & n2.intValue() );
		}
		catch( InvalidNumberException ine )
		{
			// This is okay. Proceed to unusual BigInteger case
		}
		return IntegerValue.fromBigInteger( n1.toBigInteger().and( n2.toBigInteger() ) );
	}

	public static IntegerValue bitXor( IntegerValue n1, IntegerValue n2 )
	{
		// Try to convert to ints and operate.  This is most efficient code
		// for the typical case.
		try
		{
			return IntegerValue.fromInt(n1.intValue() ^ n2.intValue() );
		}
		catch( InvalidNumberException ine )
		{
			// This is okay. Proceed to unusual BigInteger case
		}
		return IntegerValue.fromBigInteger( n1.toBigInteger().xor( n2.toBigInteger() ) );
	}

	/**
	 * ~x equals -x - 1 on both paths (for example ~5 = -6), so the two branches agree.
	 */
	public static IntegerValue bitNot( IntegerValue n1 )
	{
		// Try to convert to ints and operate.  This is most efficient code
		// for the typical case.
		try
		{
			return IntegerValue.fromInt( ~ n1.intValue() );
		}
		catch( InvalidNumberException ine )
		{
			// This is okay. Proceed to unusual BigInteger case
		}
		return IntegerValue.fromBigInteger( n1.toBigInteger().not() );
	}

	/**
	 * Nand and nor take the complement after combining, on both the int and the BigInteger path.
	 */
	public static IntegerValue bitNand( IntegerValue n1, IntegerValue n2 )
	{
		// Try to convert to ints and operate.  This is most efficient code
		// for the typical case.
		try
		{
			return IntegerValue.fromInt( ~(n1.intValue() & n2.intValue()) );
		}
		catch( InvalidNumberException ine )
		{
			// This is okay. Proceed to unusual BigInteger case
		}
		return IntegerValue.fromBigInteger( n1.toBigInteger().and( n2.toBigInteger() ).not() );
	}

	public static IntegerValue bitNor( IntegerValue n1, IntegerValue n2 )
	{
		// Try to convert to ints and operate.  This is most efficient code
		// for the typical case.
		try
		{
			return IntegerValue.fromInt( ~(n1.intValue() | n2.intValue()) );
		}
		catch( InvalidNumberException ine )
		{
			// This is okay. Proceed to unusual BigInteger case
		}
		return IntegerValue.fromBigInteger( n1.toBigInteger().or( n2.toBigInteger() ).not() );
	}

}
