package calrira.function;

import calrira.interval.CalriraNumber;
import calrira.interval.Constants;
import calrira.interval.IntegerValue;

/**
 * Exact factorials and ratios of factorials, from the shared table of {@link GrayCodeCache}.
 * Results are exact integers (or an exact rational for a ratio smaller than one), however large
 * they get.
 */
public class Factorial
{
    /**
     * Returns n! exactly.
     *
     * @throws IllegalArgumentException if n is negative.
     */
    public static IntegerValue factorial(int n)
    {
        // A negative n fails here and never reaches the cache.
        if (n < 0)
            throw new IllegalArgumentException("factorial of a negative number: " + n);

        return GrayCodeCache.getCode(n);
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

        // factorialRatio(5, 3) is 4 * 5 = 20, an exact integer.
        if (m >= n)
            return GrayCodeCache.getRange(m, n);

        // When m < n the ratio is the reciprocal of n!/m!, so factorialRatio(3, 5) is 1/(4 * 5) =
        // 1/20.
        return IntegerValue.toRational(Constants.ONE, GrayCodeCache.getRange(n, m));
    }
}
