package calrira.interval;

import calrira.errors.InvalidNumberException;

import java.math.BigInteger;

/**
 *  Bitwise operations on Numeric arguments, which must be exact integers.
 *  The work is done by BitwiseOps; results have no fixed width, so negative
 *  values act as infinitely sign-extended two's complement.
 */

public class BitwiseMath
{
	/**
	 * No instances; every operation is static.
	 */
	private BitwiseMath() {}

	/**
	 * Returns n as an integer, or throws if it is not one.
	 */
	private static IntegerValue toInteger( Numeric n ) throws InvalidNumberException
	{
		// Only an IntegerValue passes; any other Numeric is rejected, whatever its value.
		if ( n instanceof IntegerValue )
			return (IntegerValue) n;
		throw InvalidNumberException.NOT_AN_INTEGER;
	}

	/**
	 * With infinite sign extension, 5 & -2 is 4 and bitNot(5) is -6. The first four return
	 * BigInteger, while bitNand and bitNor return BitwiseOps' Numeric as it is.
	 */
	public static BigInteger bitAnd( Numeric n1, Numeric n2 ) throws InvalidNumberException
	{ return BitwiseOps.bitAnd( toInteger( n1 ), toInteger( n2 ) ).toBigInteger(); }

	public static BigInteger bitOr( Numeric n1, Numeric n2 ) throws InvalidNumberException
	{ return BitwiseOps.bitOr( toInteger( n1 ), toInteger( n2 ) ).toBigInteger(); }

	public static BigInteger bitXor( Numeric n1, Numeric n2 ) throws InvalidNumberException
	{ return BitwiseOps.bitXor( toInteger( n1 ), toInteger( n2 ) ).toBigInteger(); }

	public static BigInteger bitNot( Numeric n ) throws InvalidNumberException
	{ return BitwiseOps.bitNot( toInteger( n ) ).toBigInteger(); }

	/** The complement of the and of the arguments. */
	public static Numeric bitNand( Numeric n1, Numeric n2 ) throws InvalidNumberException
	{ return BitwiseOps.bitNand( toInteger( n1 ), toInteger( n2 ) ); }

	/** The complement of the or of the arguments. */
	public static Numeric bitNor( Numeric n1, Numeric n2 ) throws InvalidNumberException
	{ return BitwiseOps.bitNor( toInteger( n1 ), toInteger( n2 ) ); }
}
