package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.Expression;
import calrira.expr.NumericValue;
import calrira.expr.VoidExpression;
import calrira.interval.CalriraNumber;
import calrira.interval.IntegerValue;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.interval.RealMath;

import java.math.BigInteger;

/**
 * Primality tests and prime searches on exact integers of any size.
 */
public class PrimeMath
{
    private static final BigInteger TWO = BigInteger.valueOf(2);

    /**
     * Bases for which the strong pseudoprime test is a proof of primality for every n below
     * DETERMINISTIC_LIMIT (3.3 * 10^24).
     */
    private static final int[] BASES = { 2, 3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37, 41 };

    /**
     * The bound is exclusive, so n equal to this value also gets the probabilistic check.
     */
    private static final BigInteger DETERMINISTIC_LIMIT = new BigInteger("3317044064679887385961981");

    /**
     * Small primes used for trial division before the strong pseudoprime tests.
     */
    private static final int[] SMALL_PRIMES = { 2, 3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37, 41, 43, 47,
                                                53, 59, 61, 67, 71, 73, 79, 83, 89, 97 };

    /**
     * Returns true if n is prime.  Zero, one and negative numbers are not prime.
     */
    public static boolean isPrime(IntegerValue n)
    {
        // Converts to BigInteger so both overloads share one test.
        return isPrime(n.toBigInteger());
    }

    /**
     * Returns true if n is prime.  Below 3.3 * 10^24 the answer is exact; above it, the strong
     * pseudoprime tests to the first thirteen prime bases are followed by the Lucas test of
     * BigInteger.isProbablePrime, and no composite number is known to pass both.
     */
    public static boolean isPrime(BigInteger n)
    {
        if (n.compareTo(TWO) < 0)
            return false;

        // This must run before the strong tests. If n equals one of the bases, base mod n is 0,
        // and the strong test would return false for a prime.
        for (int p : SMALL_PRIMES)
        {
            BigInteger bp = BigInteger.valueOf(p);
            if (n.equals(bp))
                return true;
            if (n.mod(bp).signum() == 0)
                return false;
        }

        // No factor up to 97, so anything below 101^2 is prime.
        if (n.compareTo(BigInteger.valueOf(101L * 101L)) < 0)
            return true;

        for (int base : BASES)
        {
            if (!isStrongPseudoprime(n, BigInteger.valueOf(base)))
                return false;
        }

        // Below the limit, the thirteen bases have already settled the answer.
        if (n.compareTo(DETERMINISTIC_LIMIT) < 0)
            return true;

        // Certainty 100 bounds the chance of a composite passing by 2^-100.
        return n.isProbablePrime(100);
    }

    /**
     * Returns true if n is a strong pseudoprime to the given base: with n - 1 = d * 2^s and d odd,
     * either base^d = 1 (mod n) or base^(d * 2^r) = -1 (mod n) for some 0 <= r < s.  Every odd
     * prime passes for every base that it does not divide.
     *
     * @throws InvalidNumberException if either argument is not an integer.
     */
    public static boolean isStrongPseudoprime(Numeric n, Numeric base)
        throws InvalidNumberException
    {
        return isStrongPseudoprime(NumericMath.toBigInteger(n), NumericMath.toBigInteger(base));
    }

    /**
     * BigInteger version of the strong pseudoprime test.  Numbers below 2 give false, 2 gives
     * true and other even numbers give false.
     */
    public static boolean isStrongPseudoprime(BigInteger n, BigInteger base)
    {
        if (n.compareTo(TWO) < 0)
            return false;
        if (n.equals(TWO))
            return true;
        // Even n above 2 is composite, and the split of n - 1 below needs an odd n.
        if (!n.testBit(0))
            return false;

        BigInteger nMinusOne = n.subtract(BigInteger.ONE);
        // s counts the factors of two in n - 1. For example, n = 13 gives 12 = 3 * 2^2, so s = 2
        // and d = 3.
        int s = nMinusOne.getLowestSetBit();
        BigInteger d = nMinusOne.shiftRight(s);

        // Reducing base first lets bases larger than n work. A base that is a multiple of n gives
        // x = 0, and the test returns false.
        BigInteger x = base.mod(n).modPow(d, n);
        if (x.equals(BigInteger.ONE) || x.equals(nMinusOne))
            return true;

        // r starts at 1 because r = 0 was checked just above, so there are at most s - 1
        // squarings.
        for (int r = 1; r < s; r++)
        {
            x = x.multiply(x).mod(n);
            if (x.equals(nMinusOne))
                return true;
            // Once 1 is reached, squaring stays at 1 and -1 can no longer appear.
            if (x.equals(BigInteger.ONE))
                return false;
        }
        return false;
    }

    /**
     * Returns the smallest prime greater than x.  x may be any real number, so
     * nextPrime[10.5] is 11 and nextPrime[-4] is 2.
     *
     * @throws InvalidNumberException if x is not a real number.
     */
    public static Numeric nextPrime(Numeric x)
        throws InvalidNumberException
    {
        // For example, x = 7 tries 9 and then 11, so the result is always strictly greater than x.
        BigInteger n = floor(x);

        // Every x below 2, negatives included, gives 2.
        if (n.compareTo(TWO) < 0)
            return IntegerValue.fromInt(2);

        // Step to the next odd number, then on by two until a prime turns up.
        BigInteger candidate = n.testBit(0) ? n.add(TWO) : n.add(BigInteger.ONE);
        // The candidate is at least 3 and always odd here, and the loop ends because there is
        // always a larger prime.
        while (!isPrime(candidate))
            candidate = candidate.add(TWO);

        return IntegerValue.fromBigInteger(candidate);
    }

    /**
     * Returns the largest prime less than x, or void when there is none (x <= 2).  x may be any
     * real number, so previousPrime[10.5] is 7.
     *
     * @throws InvalidNumberException if x is not a real number.
     */
    public static Expression previousPrime(Numeric x)
        throws InvalidNumberException
    {
        // Below an integer n the search starts at n - 1; below any other x at floor(x).
        BigInteger n = floor(x);
        // x = 10 starts the search at 9, and x = 10.5 starts at 10. Both end at 7.
        if (x.isInteger())
            n = n.subtract(BigInteger.ONE);

        // For example, x = 2 gives n = 1 and so returns void, while x = 2.5 gives n = 2 and
        // returns 2.
        if (n.compareTo(TWO) < 0)
            return VoidExpression.INSTANCE;
        if (n.equals(TWO))
            return NumericValue.of(TWO);

        // An even n above 2 steps down to the odd number below it. The loop stops at 3 at the
        // latest.
        BigInteger candidate = n.testBit(0) ? n : n.subtract(BigInteger.ONE);
        while (!isPrime(candidate))
            candidate = candidate.subtract(TWO);

        return NumericValue.of(candidate);
    }

    /**
     * The largest integer not above x.
     */
    private static BigInteger floor(Numeric x)
        throws InvalidNumberException
    {
        // Only real x is floored, and other values reach the error below.
        if (x.isReal())
        {
            try
            {
                return RealMath.floor((CalriraNumber) x).toBigInteger();
            }
            catch (NumericException e)
            {
                // Falls through to the error below.
            }
        }

        // The same exception covers x that is not real and a floor that failed.
        throw InvalidNumberException.NOT_AN_INTEGER;
    }
}
