package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Expression;
import calrira.interval.BigConstants;
import calrira.interval.IntegerValue;

import java.math.BigInteger;

/**
 * Functions for computing the Jacobi Symbol J(a,n), which is -1, 0, or 1.
 */
public class JacobiSymbol
{
	/**
	 * Evaluates the Jacobi symbol.  This overload acts on IntegerValues,
	 * which are large-integer-capable integral types.
	 */
	public static int jacobiSymbol(IntegerValue a, IntegerValue n) throws ConversionException
	{
		try
		{
			// Optimize when the numbers are small enough for straight ints
			return jacobiSymbol(a.getInt(), n.getInt());
		}
		catch (InvalidNumberException ine)
		{
			// Otherwise, do the calculation using BigIntegers.
			return jacobiSymbol(a.getBigInt(), n.getBigInt());
		}
	}

	/**
	 * Evaluates the Jacobi symbol for int values.
	 */
	public static int jacobiSymbol(int a, int n) throws ConversionException
	{
		// n must be a positive, odd integer.
		if (n <= 0 || (n & 1) != 1)
		{
			throw new ConversionException(
				"Second argument to JacobiSymbol[a,n] must be a positive, odd " +
				"integer.  Value was " + n,
				(Expression)
				null);
		}

		int sign = 1;

		// First a = a mod n
		int mod = a % n;
		if (mod < 0)
			mod += n;
		a = mod;

		while (a != 0)
		{
			while ((a & 1) == 0)
			{
				a /= 2;

				int r = (n % 8);
				if (r == 3 || r == 5) sign = -sign;
			}

			// Swap
			int tmp = a;
			a = n;
			n = tmp;

			// Flip the sign when both are 3 mod 4
			if ( (n % 4) == 3 && (a % 4) == 3) sign = -sign;
			a = a % n;
		}

		if (n == 1)
			return sign;

		return 0;
	}

	/**
	 * Evaluates the Jacobi symbol for BigInteger values.
	 */
	public static int jacobiSymbol(BigInteger a, BigInteger n)
		throws ConversionException
	{
		// n must be a positive, odd integer.
		if ( n.compareTo(BigConstants.ZERO) <= 0 || (n.testBit(0) != true))
		{
			throw new ConversionException(
				"Second argument to JacobiSymbol[a,n] must be a positive, odd " +
				"integer.  Value was " + n,
				(Expression)
				null);
		}

		int sign = 1;

		// First a = a mod n
		BigInteger mod = a.mod(n);
		a = mod;

		while (a.compareTo(BigConstants.ZERO) != 0)
		{
			while (a.testBit(0) != true)
			{
				a = a.shiftRight(1);

				BigInteger r = n.mod(BigConstants.EIGHT);
				if ((r.compareTo(BigConstants.THREE) == 0) 
					||(r.compareTo(BigConstants.FIVE) == 0)) sign = -sign;
			}

			// Swap
			BigInteger tmp = a;
			a = n;
			n = tmp;

			// Flip the sign when both are 3 mod 4
			if ( (n.mod(BigConstants.FOUR)).compareTo(BigConstants.THREE) == 0
				&& (a.mod(BigConstants.FOUR)).compareTo(BigConstants.THREE) == 0) sign = -sign;
			a = a.mod(n);
		}

		if (n.compareTo(BigConstants.ONE) == 0)
			return sign;

		return 0;
	}
}
