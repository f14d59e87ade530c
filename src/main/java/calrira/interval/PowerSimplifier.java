/*
 * Rewrites an integer raised to a rational power p/q as f^p * r^(p/q), where f collects every
 * prime from a fixed small-prime table that divides the base q times over. simplifyPower narrows
 * the base and the exponent parts to ints and passes them to detectPerfectPower.
 * detectPerfectPower does the factoring and builds the product with PowerExpression and
 * MultiplyExpression in the given environment. A null result means either nothing was extracted or
 * the values did not fit in ints.
 */
package calrira.interval;

import calrira.errors.ConformanceException;
import calrira.errors.InvalidNumberException;
import calrira.expr.ArgumentIndexException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.MultiplyExpression;
import calrira.expr.NumericValue;
import calrira.expr.PowerExpression;

import java.math.BigInteger;

/**
 * Extracts perfect powers from expressions with rational exponents, e.g.
 * 12^(1/2) -&gt; 2^1 * 3^(1/2).  Only small prime factors are checked.
 */

public class PowerSimplifier {

   private static final int[] SMALL_PRIMES = {2,3,5,7,11,13,17,19,23,29,31,37};
   private static BigInteger[] PRIME_BIG_INTS;
   
   static {
      int size = SMALL_PRIMES.length;
      PRIME_BIG_INTS = new BigInteger[size];
      
      for (int i=0; i<size; i++) {
         PRIME_BIG_INTS[i] = BigInteger.valueOf(SMALL_PRIMES[i]);
      }
   }
   
   public static Expression simplifyPower(IntegerValue base, CalriraRational exponent,
                                          Environment env)
      throws ArgumentIndexException, NumericException, ConformanceException {
      
      int numberVal, exponentNumerator, exponentDenominator;
      
      try {
         numberVal = base.getInt();
         exponentNumerator = exponent.getNumerator().getInt();
         exponentDenominator = exponent.getDenominator().getInt();
         // The CalriraRational exponent is passed along as well, so the leftover base keeps the
         // exact rational exponent.
         return detectPerfectPower(numberVal, exponentNumerator, exponentDenominator, exponent, env);
      } catch (InvalidNumberException ine) {
         // If the numbers don't fit into ints, don't expand them.
         return null;
      }
   }

   public static Expression detectPerfectPower(int numberVal, int exponentNumerator,
                                               int exponentDenominator, CalriraRational exponent,
                                               Environment env)
      throws ArgumentIndexException, NumericException, ConformanceException {

      int i=0;
      int numSmallPrimes = SMALL_PRIMES.length;
      int factor = 1;
      
      // A base of 0 with a non-positive exponent numerator falls through and returns null, because
      // 0 never exceeds any prime.
      if (numberVal == 1)
         return NumericValue.ONE;
      else if (numberVal == 0 && exponentNumerator > 0)
         return NumericValue.ZERO;
      
      // Trace for 12^(1/2): prime 2 divides 12 to 6 to 3, so factor becomes 2; 3 is odd, so the
      // base rolls back and 3 stays as the remainder.
      for (i=0; i<numSmallPrimes; i++) {
         int prime = SMALL_PRIMES[i];
         
         // Keep removing prime^exponentDenominator while it divides the number.
         while (numberVal > prime) {
            int saveVal = numberVal;
            boolean foundFactor = true;
            
            // A prime is counted in factor only if all q divisions succeed; otherwise the base is
            // restored, so a partial run stays in the remainder.
            for (int expectedDenom=1; expectedDenom<=exponentDenominator; expectedDenom++) {

               if (numberVal % prime != 0) {
                  foundFactor = false;
                  
                  numberVal = saveVal; // Roll back.
                  break;
               } else {
                  // This prime was a factor 
                  numberVal = numberVal / prime;
                  if (expectedDenom == exponentDenominator) {
                     // We have recognized an integer multiple number of factors.
                     factor *= prime;
                  }
               }
            }
            
            if (!foundFactor)
               break;
         }
      }
      
      // Negative bases never pass the numberVal > prime test, so they arrive here with factor 1
      // and return null.
      if (factor > 1) {
         NumericValue topExp = NumericValue.valueOf(exponentNumerator);
         
         Expression retExpr = 
            PowerExpression.construct(NumericValue.valueOf(factor),
                                      topExp, env);

         // numberVal is what remains after the extracted powers are removed and may be 1; for
         // example, 4^(1/2) gives 2^1 * 1^(1/2).
         Expression bottomPart = PowerExpression.construct(NumericValue.valueOf(numberVal),
                                                      NumericValue.of(exponent), env);
         
         return MultiplyExpression.create(retExpr, bottomPart, env);
      }
      
      return null;
   }
}
