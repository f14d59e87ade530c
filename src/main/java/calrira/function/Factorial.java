package calrira.function;

import calrira.interval.CalriraNumber;
import calrira.interval.Constants;
import calrira.interval.IntegerValue;

import java.math.BigInteger;

/**
 * Exact factorials and ratios of factorials.  Results are exact integers (or an exact rational
 * for a ratio smaller than one), however large they get.
 */
public class Factorial
{
    /**
     * Up to 20! the value fits a long, so these are kept in a table.
     */
    private static final long[] SMALL = new long[21];

    static
    {
        SMALL[0] = 1;
        for (int i = 1; i < SMALL.length; i++)
            SMALL[i] = SMALL[i - 1] * i;
    }

    /**
     * Returns n! exactly.
     *
     * @throws IllegalArgumentException if n is negative.
     */
    public static IntegerValue factorial(int n)
    {
        if (n < 0)
            throw new IllegalArgumentException("factorial of a negative number: " + n);

        if (n < SMALL.length)
            return IntegerValue.fromLong(SMALL[n]);

        // 20! times the product 21 * 22 * ... * n.
        return IntegerValue.fromBigInteger(
                   BigInteger.valueOf(SMALL[SMALL.length - 1]).multiply(product(SMALL.length, n)));
    }

    /**
     * Returns m! / n! exactly: the integer (n+1) * ... * m when m >= n, else the rational
     * 1 / ((m+1) * ... * n).
     *
     * @throws IllegalArgumentException if m or n is negative.
     */
    public static CalriraNumber factorialRatio(int m, int n)
    {
        if (m < 0 || n < 0)
            throw new IllegalArgumentException("factorialRatio of a negative number: " + m + ", " + n);

        if (m >= n)
            return IntegerValue.fromBigInteger(product(n + 1, m));

        return IntegerValue.toRational(Constants.ONE, IntegerValue.fromBigInteger(product(m + 1, n)));
    }

    /**
     * The product lo * (lo+1) * ... * hi, or 1 when the range is empty.  The range is split in
     * halves so that the big multiplications are between numbers of similar size.
     */
    private static BigInteger product(int lo, int hi)
    {
        if (lo > hi)
            return BigInteger.ONE;

        // Short ranges are multiplied out in a long while the product stays below 2^63.
        if (hi - lo < 8)
        {
            BigInteger result = BigInteger.ONE;
            long acc = 1;
            for (long i = lo; i <= hi; i++)
            {
                if (acc > Long.MAX_VALUE / i)
                {
                    result = result.multiply(BigInteger.valueOf(acc));
                    acc = 1;
                }
                acc *= i;
            }
            return result.multiply(BigInteger.valueOf(acc));
        }

        int mid = (int) (((long) lo + hi) >>> 1);
        return product(lo, mid).multiply(product(mid + 1, hi));
    }
}
