package calrira.function;

import calrira.interval.IntegerValue;
import calrira.interval.Numeric;
import calrira.interval.NumericException;

import java.math.BigInteger;
import java.util.List;

/**
 * Euler's totient function, computed exactly from the prime factorization.
 */
public class Totient
{
    /**
     * Returns phi(n), the number of integers from 1 to n that are coprime to n.  n must be a
     * positive integer.
     *
     * @throws NumericException if n is not a positive integer.
     */
    public static BigInteger totient(Numeric n)
        throws NumericException
    {
        // isInteger is tested before the cast, so the cast only runs on integers; signum rejects
        // both zero and negatives.
        if (!n.isInteger() || ((IntegerValue) n).signum() <= 0)
            throw new NumericException("eulerPhi[n] is defined only for positive integers; n was " + n);

        return totient(((IntegerValue) n).toBigInteger());
    }

    /**
     * phi(n) = n * product of (1 - 1/p) over the distinct primes p dividing n, computed as
     * n / p * (p - 1) for each p so that every step stays an exact integer.
     */
    public static BigInteger totient(BigInteger n)
    {
        // For example, 12 has factors 2, 2, 3: 12 / 2 * 1 = 6, then 6 / 3 * 2 = 4.
        BigInteger result = n;
        // null never equals the first factor, so the first prime is always applied.
        BigInteger previous = null;

        List<BigInteger> factors = Factorizer.primeFactors(n);
        for (BigInteger p : factors)
        {
            // The factors come sorted, so repeats of a prime are next to each other.
            if (p.equals(previous))
                continue;
            // Dividing first stays exact because p still divides result: earlier steps removed
            // only one factor of each different prime.
            result = result.divide(p).multiply(p.subtract(BigInteger.ONE));
            previous = p;
        }
        return result;
    }
}
