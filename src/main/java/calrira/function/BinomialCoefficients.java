/*
 * Computes binomial coefficients C(n,k) as IntegerValue. Int-sized arguments use a long loop that
 * moves to BigInteger when the next multiply could overflow. When the smaller of k and n−k is
 * above 32, the int path goes through binomialLarge instead. Arguments that don't fit an int go
 * straight to the BigInteger loop in productRange.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.interval.Constants;
import calrira.interval.IntegerValue;
import calrira.interval.RealMath;

import java.math.BigInteger;

public class BinomialCoefficients
{
    public static IntegerValue binomial(IntegerValue nv, IntegerValue kv)
    {
        try
        {
            // If either value doesn't fit an int, getInt throws and the BigInteger path below is
            // used instead.
            int n = nv.getInt();
            int k = kv.getInt();
            return binomial(n, k);
        }
        catch (InvalidNumberException e)
        {
            // ignore, we'll handle this next.
        }

        BigInteger n = nv.getBigInt();
        BigInteger k = kv.getBigInt();
        BigInteger nMinusK = n.subtract(k);

        // Use the smaller of k and n−k as the loop count, since C(n,k) equals C(n,n−k).
        if (k.compareTo(nMinusK) > 0)
        {
            BigInteger c = k;
            k = nMinusK;
            nMinusK = c;
        }

        BigInteger result = productRange(n, k, BigInteger.ONE, BigInteger.ONE);
        return IntegerValue.of(result);
    }

    public static IntegerValue binomial(int n, int k)
    {
        if (n < k)
            return Constants.ZERO;

        int nMinusK = n - k;
        if (nMinusK < k)
            k = nMinusK;

        if (k > 32)
        {
            return binomialLarge(n, k);
        }

        long ret = 1;

        for (int i = 1; i <= k; i++)
        {
            ret *= n--;
            // Dividing after each multiply stays exact, since after step i ret holds C(original n,
            // i). For C(5,2), step 1 gives 5 and step 2 gives 20/2 = 10.
            ret /= i;

            // Handle the off chance of an overflow if very large arguments are supplied.
            if (Long.MAX_VALUE / ret < n)
            {
                // Resume in BigInteger at step i+1, keeping the partial product and the already
                // decremented n.
                BigInteger result = productRange(BigInteger.valueOf(n), BigInteger.valueOf(k),
                                                 BigInteger.valueOf(ret), BigInteger.valueOf(i+1));
                return IntegerValue.of(result);
            }
        }

        return IntegerValue.of(ret);
    }

    private static IntegerValue binomialLarge(int n, int k)
    {
        if (n < k)
            return Constants.ZERO;

        int nMinusK = n - k;
        // Here k becomes the larger of the two, so the divisor (n−k)! uses the smaller one.
        if (k < nMinusK)
            k = nMinusK;

	return RealMath.floorDivide(GrayCodeCache.getRange(n, k), Factorial.factorial(n - k));
    }

    private static BigInteger productRange(BigInteger n, BigInteger k,
                                           BigInteger ret, BigInteger i)
    {
        BigInteger x;

        // Same exact multiply-then-divide step as the long loop, starting at x = i.
        for (x = i; x.compareTo(k) <= 0; x=x.add(BigInteger.ONE))
        {
            ret = ret.multiply(n);
            n = n.subtract(BigInteger.ONE);
            ret = ret.divide(x);
        }

        return ret;
    }


}
