package calrira.interval;

import calrira.errors.InvalidNumberException;
import calrira.format.FormatOptions;

import java.math.BigInteger;

public final class CalriraRational implements CalriraNumber {

   private IntegerValue numerator;
   private IntegerValue denominator;
   
   /**
    * One half, exactly.
    */
   public static final CalriraRational ONE_HALF = new CalriraRational(SmallIntegerValue.ONE,SmallIntegerValue.DEFAULT_DENOMINATOR);

   /**
    * The context to use when evaluating a rational number at finite precision.
    */
   private static EvalContext APPROX_CONTEXT = new EvalContext(17, 0);

   /**
    * The max number of digits in a calculated double that we will consider
    * exact.
    */
   private static final int MAX_EXACT_DIGITS = 15;
   
   
   /**
    * Create a rational number from two ints.
    */
   public static CalriraNumber fromInts(int n, int d) throws RationalException {
      return createRational(n, d, null, null);
   }
   
   /**
    * Create a rational number from ints, reduced to lowest terms.  If bign and
    * bigd are given, they are reused when the fraction is already canonical.
    * Throws if the denominator is zero, except for 0/0, which yields one.
    */
   public static CalriraNumber createRational(int n, int d, IntegerValue bign, IntegerValue bigd)
      throws RationalException {
      
      // Equal nonzero numerator and denominator reduce to one.
      if ((n == d) && (d != 0))
         return SmallIntegerValue.ONE;
      
      // The remaining operations are only valid when d != 0
      if (d == 0)
         throw RationalException.ZERO_DENOMINATOR;
      
      // Java ints generate lots of weird behavior if n or d == Integer.MIN_VALUE.
      // If either of these ints has the value of Integer.MIN_VALUE, do our
      // arithmetic with BigIntegers.
      if (n == Integer.MIN_VALUE || d == Integer.MIN_VALUE) {
         // Either value being MIN_VALUE breaks negation and gcd in int arithmetic, so BigIntegers
         // are used.
         return createFromBigIntegers(BigInteger.valueOf(n),BigInteger.valueOf(d));
      }
      
      boolean sign = false;
      // If the denom is less than zero (d != 0), flip the numerator and denominator
      // signs.
      if (d < 0) {
         sign = true;
         d = -d;
         n = -n;
      }
      
      int gcd = IntegerValue.gcd(n,d);
      // A gcd equal to d means d divides n and the result is an integer.
      if (gcd == d) {
         return SmallIntegerValue.valueOf(n/gcd);
      } else if (gcd == 1) {
         // We've already cast d >= 0 if it was less than 0.
         if (sign)   // Non-canonical form.
            return new CalriraRational(SmallIntegerValue.valueOf(n),
                                     SmallIntegerValue.valueOf(d));
         else {   // Canonical form.
            // The originals are reused only when the caller passed values equal to the
            // now-canonical n and d.
            if (bign != null && bigd != null)
               return new CalriraRational(bign, bigd);
            else
               return new CalriraRational(SmallIntegerValue.valueOf(n),
                                        SmallIntegerValue.valueOf(d));
         }
      } else {
         // Recurses with the reduced values so they can be reused as bign and bigd.
         return createFromNumbers(SmallIntegerValue.valueOf(n/gcd),
                                           SmallIntegerValue.valueOf(d/gcd));
      }

   }

   public static CalriraNumber createFromNumbers(IntegerValue n,
                                               IntegerValue d)
      throws RationalException {

      try {
         // createRational is tried first; InvalidNumberException from getInt drops to BigInteger
         // arithmetic.
         return createRational(n.getInt(), d.getInt(), n, d);
      } catch (InvalidNumberException ine) {
         // Convert n and d to BigInteger.
         
         BigInteger bn = n.getBigInt();
         BigInteger bd = d.getBigInt();
         
         // If the denom is less than zero, flip the signs to generate a
         // canonical form.
         if (bd.signum() == -1) {
            bd = bd.abs();
            bn = bn.negate();
         }
         
         BigInteger gcd = bn.gcd(bd);
         
         // gcd equal to the positive denominator means it divides the numerator, so an integer is
         // returned.
         if (gcd.equals(bd)) {
            return IntegerValue.valueOf(bn.divide(gcd));
         } else if (!gcd.equals(BigConstants.ONE)) {
            // Reduce the integers if there is a gcd
            bn = bn.divide(gcd);
            bd = bd.divide(gcd);
         
            return new CalriraRational(IntegerValue.valueOf(bn),
                                     IntegerValue.valueOf(bd));
         } else {
            return new CalriraRational(IntegerValue.valueOf(bn),
                                     IntegerValue.valueOf(bd));
         }
      }
   }

   public static CalriraNumber createFromBigIntegers(BigInteger bn, BigInteger bd)
     throws RationalException {
          
     // If the denom is less than zero, flip the signs to generate a
     // canonical form.
     if (bd.signum() == -1) {
        bn = bn.negate();
        bd = bd.abs();
     }
         
     BigInteger gcd = bn.gcd(bd);
     
     if (gcd.equals(bd)) {
        return IntegerValue.valueOf(bn.divide(gcd));
     } else if (!gcd.equals(BigConstants.ONE)) {
        // Reduce the integers if there is a gcd
        bn = bn.divide(gcd);
        bd = bd.divide(gcd);
         
        return new CalriraRational(IntegerValue.valueOf(bn),
                                 IntegerValue.valueOf(bd));
     } else {
        return new CalriraRational(IntegerValue.valueOf(bn),
                                 IntegerValue.valueOf(bd));
     }
  }
    
   
   /**
    * Private constructor to create an arbitrary CalriraRational.
    */
   private CalriraRational(IntegerValue n, IntegerValue d) {
      numerator = n;
      denominator = d;
   }

   public IntegerValue getNumerator() {
      return numerator;
   }

   public IntegerValue getDenominator() {
      return denominator;
   }
   
   public String toString() {
      return format(OutputStyle.DEFAULT);
   }

   public String format(FormatOptions options) {
      
      // Optionally show values as "1/3 (approx. 0.33333)"
      boolean showApproximations = options.getBoolean("SHOW_APPROXIMATIONS", false);
      
      // Just show the value as a decimal, with no denominator or numerator.
      boolean rationalAsFloat = options.getBoolean("RATIONAL_AS_FLOAT", false);

      if (showApproximations || rationalAsFloat) {
         RationalMath numReal, denomReal, quotient;
         
         numReal = RationalMath.valueOf(numerator);
         denomReal = RationalMath.valueOf(denominator);
         quotient = numReal.divide(denomReal, APPROX_CONTEXT);
         
         String quotientStr = Approximation.formatValue(quotient, options)
                                           .replace('E','e');
         if (rationalAsFloat) {
            return quotientStr;
         } else {
            String approxString = "approx.";
             
            // Figure out the true number of digits
            int trueDigits = terminatingDecimalDigits(denominator);
            // "exactly" is shown only when the denominator gives a terminating decimal and the
            // printed digits cover all of it.
            if (trueDigits > 0) {
               int truncDigits = countDigitsInString(quotientStr);
               if (trueDigits <= truncDigits)
                  approxString = "exactly";
            }
            
            return numerator.format(options)+"/"+denominator.format(options) +
               " ("+approxString+" "+quotientStr+")";
         }

      } else {
         return numerator.format(options) + "/" + denominator.format(options);
      }
      
   }


   /**
    * Counts the number of digits in a string containing the format of a
    * double.  This should parse strings of the form -#.###E###.
    *
    * Returns 0 if the string is too long or cannot be parsed.
    */
   private static int countDigitsInString(String s) {
      // see if there is a decimal point
      int decPoint = s.indexOf(".");
      if (decPoint == -1) {
         // no decimal point
         int epos = s.indexOf("e");
         if (epos == -1)
            return 0;
         // With no decimal point and an exponent present, treating the character before 'e' as the
         // point makes the digits counted match the mantissa.
         decPoint = epos-1;
      }

      int len = s.length();

      int digitsAfter = 0;
      int digitsBefore = 0;

      for (int i=0; i<decPoint; i++) {
         char ch = s.charAt(i);
         if (ch>='0' && ch<='9') {
            digitsBefore++;
         }
      }

      // Count number of digits after the decimal place
      int curPos = decPoint+1;
      char ch = 0;

      for (; curPos < len; curPos++) {
         ch = s.charAt(curPos);
         if (ch >= '0' && ch <= '9')
            digitsAfter++;
         else
            break;
      }

      // Exit either when we run out of string or find a non-digit character.

      if (curPos<len) {
         if (ch=='e' || ch=='E') {
            // Grab the rest of the string and try to parse it.
            try {
               // The exponent is negated because a negative exponent adds places after the decimal
               // point. Example: "3.125e-2" gives 3 + 2 = 5, matching 0.03125.
               int exponent = -Integer.parseInt(s.substring(curPos + 1));

               // Too many digits to be exact.
               if (digitsAfter+digitsBefore > MAX_EXACT_DIGITS) {
                  return 0;
               } else {
                  return digitsAfter+exponent;
               }
            } catch (NumberFormatException nfe) {
               // If we fail to parse the exponent, just return 0. 
               return 0;
            }

         } else {
            // Don't return uncertainty for strange strings.
            return 0;
         }
         

      }

      // If we run out of string before we find an exponent, then return the
      // number of digits if it's not too big.

      if (digitsAfter+digitsBefore > MAX_EXACT_DIGITS) {
         return 0;
      } else {
         return digitsAfter;
      }
   }


   /**
    * Calculate the number of digits that's exact in a decimal expansion
    * of 1/bv (or 0 if the expansion never terminates.)
    */
   private static int terminatingDecimalDigits(IntegerValue bv) {
      // Eliminate all the factors of 2 and then all the factors of 5; if
      // anything other than 1 is left, the decimal expansion does not terminate.

      BigInteger bn = bv.getBigInt();
      if (bn.signum() == -1) {
         bn = bn.negate();
      }

      int countFactors = 0;

      // Count number of factors of 2:
      int lowestSetBit = bn.getLowestSetBit();
      // lowestSetBit is the number of factors of 2; shifting removes them so only factors of 5
      // remain to count.
      if (lowestSetBit > 0) {
         bn = bn.shiftRight(lowestSetBit);
      }

      // Now count number of factors of 5.
      while (bn.mod(BigConstants.FIVE).compareTo(BigConstants.ZERO) == 0) {
         bn = bn.divide(BigConstants.FIVE);
         countFactors++;
      }

      // The number of exact digits is the larger of the two counts.
      if (bn.compareTo(BigConstants.ONE) == 0)
         return (lowestSetBit > countFactors) ? lowestSetBit : countFactors;
      else
         return 0;   // We never went to 1, so we have leftovers, primes other than 2 or 5.
   }
   
   
   public CalriraNumber reciprocal() throws RationalException {
      return CalriraRational.createFromNumbers(denominator,numerator);
   }

   public double toDouble() {
      double numDouble = numerator.toDouble();
      double denomDouble = denominator.toDouble();
      
      if (denomDouble != 0 &&
          !Double.isInfinite(numDouble) &&
          !Double.isNaN(numDouble) &&
          !Double.isInfinite(denomDouble) &&
          !Double.isNaN(denomDouble)) {
         
         double ret = numDouble / denomDouble;
         // A zero, infinite or NaN quotient from the double division falls through to the precise
         // path below instead of being returned.
         if (ret != 0 && 
             !Double.isInfinite(ret) &&
             !Double.isNaN(ret)) {
             return ret;
         }
      }

      // If we had trouble converting the integers directly to doubles, try
      // converting to finite precision first.
      try {
         CalriraNumber n = RealMath.divide(numerator.approximate(NumericMath.defaultContext),
                                         denominator.approximate(NumericMath.defaultContext),
                                         NumericMath.defaultContext);
         return n.toDouble();
      } catch (NumericException ne) {
         System.err.println("Unexpected NumericException in CalriraRational.doubleValue when numerator="+numerator+", denominator = "+denominator+"\n  "+ne);
         return Double.NaN;
      }
   }

   public CalriraRational evaluateAt(EvalContext cx) {
      return this;
   }
   
   public Approximation approximate(EvalContext cx) {
      return new Approximation(RealMath.quotient(numerator.approximate(cx).getValue(),
                                                 denominator.approximate(cx).getValue(), cx));
   }

   public final boolean isZero() {
      // A CalriraRational is only built from a reduced non-integer fraction, so it is never zero.
      return false;
   }
   
   // A rational always has a non-zero denominator, so it is always finite.
   public final boolean isInfinite() {
      return false;
   }
   
   public final boolean isInteger() {
      // Integer results are returned as IntegerValue, never as CalriraRational.
      return false;
   }

   public final boolean isRational() {
      return true;
   }


   public final boolean isFloat() {
      return false;
   }

   public boolean isIntegerValue() {
      return false;
   }

   public boolean isApproximate() {
      return false;
   }

   public boolean isComplex() {
      return false;
   }

   public int signum() {
      return numerator.signum();
   }
   
   public CalriraNumber negate() {
      return new CalriraRational(numerator.negateInteger(), denominator);
   }
   

   public int hashCode() {
      // Setting the top bit gives rational hashes a distinct range of values.
      return (numerator.hashCode()+denominator.hashCode()) | 0x80000000;
   }
   
   public boolean equals(Object o) {
      if (this == o) return true;
      if (o instanceof CalriraRational) {
         CalriraRational fr = (CalriraRational)o;
         // Field equality serves as value equality only because both values are kept in reduced
         // form with a positive denominator.
         if (fr.numerator.equals(numerator) &&
             fr.denominator.equals(denominator))
            return true;
         else
            return false;
      }
      return false;
   }

   public void clearByteCache() {
      
   }

   public void clearLongCache() {

   }

   public CalriraNumber getCalriraRationalValue(EvalContext cx) throws RationalException {
      return evaluateAt(cx);
   }

   /** Same as fromInts. */
   public static CalriraNumber construct(int n, int d) throws RationalException {
      return fromInts(n, d);
   }

   /** Same as approximate. */
   public Approximation format(EvalContext cx) {
      return approximate(cx);
   }

   /** Same as approximate. */
   public Approximation toFloat(EvalContext cx) {
      return approximate(cx);
   }

   /** False: a CalriraRational is never an integer. */
   public boolean isIntegerConstant() {
      return false;
   }

   public boolean isApproximation() {
      return false;
   }

   public boolean isReal() {
      return true;
   }

   public boolean isInterval() {
      return false;
   }

   public void reset() {
   }

   public void compact() {
   }
}
