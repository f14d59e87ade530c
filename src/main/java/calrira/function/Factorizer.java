package calrira.function;

import calrira.expr.Expression;
import calrira.interval.IntegerValue;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Exact prime factorization of positive integers of any size: trial division by small numbers,
 * then Pollard's rho (Brent's variant) for what is left.
 */
public class Factorizer
{
    /**
     * Trial division is used for all factors up to this bound.
     */
    private static final int TRIAL_LIMIT = 10000;

    /**
     * The long cast keeps the product out of int arithmetic, which would overflow if TRIAL_LIMIT
     * grew past 46340.
     */
    private static final BigInteger TRIAL_LIMIT_SQUARED =
        BigInteger.valueOf((long) TRIAL_LIMIT * TRIAL_LIMIT);

    /**
     * Returns the factorization of n as a list of [prime, exponent] pairs in increasing order of
     * the primes, so factorize[360] is [[2, 3], [3, 2], [5, 1]].  1 gives an empty list.
     */
    public static Expression factorize(IntegerValue n)
    {
        return multiset(n).toExpression();
    }

    /**
     * Returns the prime factors of n as one flat list in increasing order, each repeated as often
     * as it divides n, so factorizeFlat[360] is [2, 2, 2, 3, 3, 5].  1 gives an empty list.
     */
    public static Expression factorizeFlat(IntegerValue n)
    {
        return multiset(n).toExpandedExpression();
    }

    /**
     * The prime factors of a positive n, each counted as often as it divides n.
     */
    private static SortedMultiset multiset(IntegerValue n)
    {
        SortedMultiset factors = new SortedMultiset();
        // Each prime is added with count 1, so a repeated prime in the list builds up its
        // exponent.
        for (BigInteger p : primeFactors(n.toBigInteger()))
            factors.add(IntegerValue.fromBigInteger(p), 1);
        return factors;
    }

    /**
     * The prime factors of a positive n, sorted and with repetitions.
     */
    static List<BigInteger> primeFactors(BigInteger n)
    {
        if (n.signum() <= 0)
            throw new IllegalArgumentException("Only positive integers can be factored: " + n);

        List<BigInteger> factors = new ArrayList<BigInteger>();

        // Trial division by 2 and by odd numbers up to TRIAL_LIMIT.
        int two = n.getLowestSetBit();
        // getLowestSetBit counts trailing zero bits, so 360 (binary 101101000) gives three 2s and
        // leaves 45.
        for (int i = 0; i < two; i++)
            factors.add(BigInteger.valueOf(2));
        n = n.shiftRight(two);

        // Only odd d are tried. A composite d never divides, because its prime factors have
        // already been removed.
        for (int d = 3; d < TRIAL_LIMIT && n.compareTo(BigInteger.ONE) > 0; d += 2)
        {
            BigInteger bd = BigInteger.valueOf(d);
            // Once d * d > n, what is left of n is prime.
            if (bd.multiply(bd).compareTo(n) > 0)
                break;
            BigInteger[] qr = n.divideAndRemainder(bd);
            // Divides out d for as long as it goes, so 45 loses 3 twice and leaves 5.
            while (qr[1].signum() == 0)
            {
                factors.add(bd);
                n = qr[0];
                qr = n.divideAndRemainder(bd);
            }
        }

        if (n.compareTo(BigInteger.ONE) > 0)
        {
            // Anything left below TRIAL_LIMIT^2 has no factor below its square root, so it is
            // prime; otherwise split it further.
            if (n.compareTo(TRIAL_LIMIT_SQUARED) < 0)
                factors.add(n);
            else
                splitLarge(n, factors);
        }

        // Factors from splitLarge arrive in no set order, so sorting gives the increasing order
        // that factorize and factorizeFlat return.
        Collections.sort(factors);
        return factors;
    }

    /**
     * Adds the prime factors of n, which has no factor below TRIAL_LIMIT, to the list.
     */
    private static void splitLarge(BigInteger n, List<BigInteger> factors)
    {
        if (n.equals(BigInteger.ONE))
            return;

        // A prime n is added whole, as decided by PrimeMath.isPrime.
        if (PrimeMath.isPrime(n))
        {
            factors.add(n);
            return;
        }

        // A perfect square would make rho find the square root only slowly.
        BigInteger root = n.sqrt();
        if (root.multiply(root).equals(n))
        {
            // The root is factored twice, so n = p * p adds p two times.
            splitLarge(root, factors);
            splitLarge(root, factors);
            return;
        }

        // Here n is composite and not a square. pollardBrent returns a divisor d with 1 < d < n,
        // and both d and n / d are split further.
        BigInteger d = pollardBrent(n);
        splitLarge(d, factors);
        splitLarge(n.divide(d), factors);
    }

    /**
     * Finds a non-trivial factor of the composite n with Brent's variant of Pollard's rho,
     * retrying with other constants until one is found.
     */
    private static BigInteger pollardBrent(BigInteger n)
    {
        // Seeding with n's hash makes runs repeatable: the same n always takes the same path.
        Random random = new Random(n.hashCode());
        BigInteger nMinusOne = n.subtract(BigInteger.ONE);

        while (true)
        {
            // c lies in 1 to n-1 and is never 0. y starts anywhere in 0 to n-1.
            BigInteger c = new BigInteger(n.bitLength(), random).mod(nMinusOne).add(BigInteger.ONE);
            BigInteger y = new BigInteger(n.bitLength(), random).mod(n);
            // m is the batch size: up to 128 differences are multiplied into q before one gcd is
            // taken.
            int m = 128;

            BigInteger g = BigInteger.ONE;
            BigInteger q = BigInteger.ONE;
            BigInteger x = y;
            BigInteger ys = y;
            int r = 1;

            while (g.equals(BigInteger.ONE))
            {
                x = y;
                // r doubles each round. y advances r steps past the saved x before the comparisons
                // start.
                for (int i = 0; i < r; i++)
                    y = y.multiply(y).add(c).mod(n);

                int k = 0;
                while (k < r && g.equals(BigInteger.ONE))
                {
                    // ys records the start of the batch so the search can step back from there.
                    ys = y;
                    int steps = Math.min(m, r - k);
                    for (int i = 0; i < steps; i++)
                    {
                        y = y.multiply(y).add(c).mod(n);
                        // Reducing modulo n keeps q small, and any factor that a difference shares
                        // with n is kept in q.
                        q = q.multiply(x.subtract(y).abs()).mod(n);
                    }
                    g = q.gcd(n);
                    k += m;
                }
                r *= 2;
            }

            // The batched gcd overshot; step back one at a time from the saved point.
            if (g.equals(n))
            {
                do
                {
                    ys = ys.multiply(ys).add(c).mod(n);
                    g = x.subtract(ys).abs().gcd(n);
                }
                while (g.equals(BigInteger.ONE));
            }

            // g equal to n after stepping back means the cycle closed without splitting n.
            if (!g.equals(n))
                return g;
            // A failed run: try again with other constants.
        }
    }
}
