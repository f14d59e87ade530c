package calrira.interval;

import java.math.BigInteger;
import calrira.errors.InvalidNumberException;

/**
 * This class does math on real numbers using the most appropriate
 * representation of the value.  It operates on subclasses of CalriraNumber
 * to produce results.
 */

public class RealMath
{

   public static CalriraRational HALF;
   public static final double LN_2 = Math.log(2);
   /**
    * About 3.3219. Dividing a base-2 log by it gives decimal digits.
    */
   public static final double LOG2_10 = Math.log(10) / LN_2;
   /**
    * E is a double value of e, so results built on it carry double precision.
    */
   public static final Approximation E = new Approximation(Math.E);

   static
   {
      try
      {
         HALF = (CalriraRational) CalriraRational.createFromNumbers(Constants.ONE,
                                                                        Constants.TWO);
      }
      catch (ConversionException e)
      {
      }
   }


   //// Arithmetic


   /**
    * Adds two real numbers x + y.  This handles CalriraIntegers, CalriraRationals, and Approximations.
    * @param x a real (and not complex) number
    * @param y a real (and not complex) number
    * @return the real-valued result of the computation.
    */
   public static CalriraNumber add(CalriraNumber x, CalriraNumber y, EvalContext ec)
           throws NumericException
   {
      if (x.isIntegerValue())
      {
         if (y.isIntegerValue())
         {
            return RealMath.addIntegers((IntegerValue)x, (IntegerValue)y);
         }
         else if (y.isApproximation())
         {
            // The integer is lifted to RationalMath, so the sum is an Approximation.
            return new Approximation((new RationalMath(((IntegerValue) x).toBigInteger())).add(
                    ((Approximation) y).getValue(), ec));
         }
         else if (y.isRational())
         {
            // x + n/d = (x*d + n)/d, e.g. 2 + 1/3 = 7/3. The result stays exact.
            CalriraRational yval = (CalriraRational) y;
            // Convert x to a rational, and use the rational addition rule.
            return CalriraRational.createFromNumbers(
                    RealMath.addIntegers(RealMath.multiplyIntegers((IntegerValue)x, yval.getDenominator()),
                                           yval.getNumerator()),
                    yval.getDenominator());
         }
      }
      else if (x.isApproximation())
      {
         if (y.isApproximation())
         {
            // Here x and y are Approximations.
            return new Approximation(((Approximation) x).getValue().add(
                    ((Approximation) y).getValue(), ec));
         }
         else if (y.isIntegerValue())
         {
            return new Approximation((((Approximation) x).getValue()).add(
                    new RationalMath(((IntegerValue) y).toBigInteger()), ec));
         }
         else if (y.isRational())
         {
            // Take the nearest approximation to the rational and use the
            // normal floating-point addition.

            Approximation xF = (Approximation) x;
            // The rational is divided out at ec precision, so the sum is inexact.
            CalriraRational yF = (CalriraRational) y;

            // Compute floating-point representation of the rational y.
            RationalMath yApp = rationalDivide(
                    RationalMath.fromInteger(yF.getNumerator()),
                    RationalMath.fromInteger(yF.getDenominator()),
                    ec);

            return new Approximation(
                    xF.getValue().add(yApp, ec));
         }
      }
      else if (x.isRational())
      {
         // (numx * deny) / (denx * deny)    +   (numy * denx) / (denx * deny)
         // ---------------------------------------------------------------
         // (numx * deny + denx * numy) / (denx * deny)
         if (y.isRational())
         {
            CalriraRational xc = (CalriraRational) x;
            CalriraRational yc = (CalriraRational) y;

            // Example 1/2 + 1/3 = (1*3 + 1*2)/(2*3) = 5/6. The parts go to createFromNumbers as
            // computed.
            return CalriraRational.createFromNumbers(
                    RealMath.addIntegers(
                            RealMath.multiplyIntegers(xc.getNumerator(), yc.getDenominator()),
                            RealMath.multiplyIntegers(yc.getNumerator(), xc.getDenominator())),
                    RealMath.multiplyIntegers(xc.getDenominator(), yc.getDenominator()));
         }
         else if (y.isIntegerValue())
         {
            CalriraRational xc = (CalriraRational) x;

            // n/d + y = (n + y*d)/d.
            return CalriraRational.createFromNumbers(
                    RealMath.addIntegers(xc.getNumerator(),
                            RealMath.multiplyIntegers((IntegerValue)y, xc.getDenominator())),
                    xc.getDenominator()
            );
         }
         else if (y.isApproximation())
         {
            CalriraRational xc = (CalriraRational) x;

            RationalMath xApp = rationalDivide(
                    RationalMath.fromInteger(xc.getNumerator()),
                    RationalMath.fromInteger(xc.getDenominator()),
                    ec);

            return new Approximation(
                    xApp.add(((Approximation) y).getValue(), ec));
         }
      }

      // Any combination of kinds not matched above ends here.
      throw new IntervalMathException("Unknown types in RealMath.add: " + x.toString() + "+" + y.toString(), true);
   }


   /**
    * Computes the difference of two real numbers x - y.  This handles CalriraIntegers, CalriraRationals, and Approximations.
    * @param x a real (and not complex) number
    * @param y a real (and not complex) number
    * @return the real-valued result of the computation.
    */
   public static CalriraNumber subtract(CalriraNumber x, CalriraNumber y)
           throws NumericException
   {
      // Uses NumericMath.DEFAULT_CONTEXT for any rounding.
      return subtract(x, y, NumericMath.DEFAULT_CONTEXT);
   }

   public static CalriraNumber subtract(CalriraNumber x, CalriraNumber y, EvalContext ec)
           throws NumericException
   {
      if (x.isIntegerValue())
      {
         IntegerValue xi = (IntegerValue) x;

         if (y.isIntegerValue())
         {

            return RealMath.subtractIntegers(xi, (IntegerValue)y);
         }
         else if (y.isApproximation())
         {
            return new Approximation(RationalMath.fromInteger(xi).subtract(
                    ((Approximation) y).getValue(), ec));
         }
         else if (y.isRational())
         {
            CalriraRational yval = (CalriraRational) y;
            // x - n/d = (x*d - n)/d, e.g. 1 - 2/5 = 3/5.
            return CalriraRational.createFromNumbers(
                    RealMath.subtractIntegers(RealMath.multiplyIntegers(xi, yval.getDenominator()),
                                              yval.getNumerator()),
                    yval.getDenominator());
         }
      }
      else if (x.isApproximation())
      {
         if (y.isApproximation())
         {
            // Here x and y are Approximations.
            return new Approximation(((Approximation) x).getValue().subtract(
                    ((Approximation) y).getValue(), ec));
         }
         else if (y.isIntegerValue())
         {
            return new Approximation(((Approximation) x).getValue().subtract(
                    RationalMath.fromInteger((IntegerValue) y), ec));
         }
         else if (y.isRational())
         {
            Approximation xF = (Approximation) x;
            CalriraRational yF = (CalriraRational) y;

            // Compute floating-point representation of the rational y.
            RationalMath yApp = rationalDivide(
                    RationalMath.fromInteger(yF.getNumerator()),
                    RationalMath.fromInteger(yF.getDenominator()),
                    ec);

            return new Approximation(
                    xF.getValue().subtract(yApp, ec));
         }
      }
      else if (x.isRational())
      {
         if (y.isRational())
         {
            CalriraRational xc = (CalriraRational) x;
            CalriraRational yc = (CalriraRational) y;

            // Example 1/2 - 1/3 = (3 - 2)/6 = 1/6.
            return CalriraRational.createFromNumbers(
                    RealMath.subtractIntegers(
                            RealMath.multiplyIntegers(xc.getNumerator(), yc.getDenominator()),
                            RealMath.multiplyIntegers(yc.getNumerator(), xc.getDenominator())),
                    RealMath.multiplyIntegers(xc.getDenominator(), yc.getDenominator()));
         }
         else if (y.isIntegerValue())
         {
            CalriraRational xc = (CalriraRational) x;

            return CalriraRational.createFromNumbers(
                    RealMath.subtractIntegers(xc.getNumerator(),
                            RealMath.multiplyIntegers((IntegerValue)y, xc.getDenominator())),
                    xc.getDenominator()
            );
         }
         else if (y.isApproximation())
         {
            CalriraRational xc = (CalriraRational) x;

            RationalMath xApp = rationalDivide(
                    RationalMath.fromInteger(xc.getNumerator()),
                    RationalMath.fromInteger(xc.getDenominator()),
                    ec);

            return new Approximation(
                    xApp.subtract(((Approximation) y).getValue(), ec));
         }
      }

      throw new IntervalMathException("Unknown types in RealMath.subtract: " + x.toString() + "-" + y.toString(), true);
   }


   /**
    * Computes the product of two real numbers x * y.  This handles CalriraIntegers, CalriraRationals, and Approximations.
    * @param x a real (and not complex) number
    * @param y a real (and not complex) number
    * @return the real-valued result of the computation.
    */
   public static CalriraNumber multiply(CalriraNumber x, CalriraNumber y, EvalContext ec)
           throws NumericException
   {
      // Reference comparison with the shared Constants.ZERO. It returns exact zero even when the
      // other operand is an Approximation. Other zero objects are multiplied normally.
      if ((x == Constants.ZERO) ||
              (y == Constants.ZERO))
      {
         return Constants.ZERO;
      }

      if (x.isIntegerValue())
      {
         IntegerValue xi = (IntegerValue) x;
         if (y.isIntegerValue())
         {
            return RealMath.multiplyIntegers(xi,(IntegerValue)y);
         }
         else if (y.isApproximation())
         {
            return new Approximation((RationalMath.fromInteger(xi)).multiply(
                    ((Approximation) y).getValue(), ec));
         }
         else if (y.isRational())
         {
            CalriraRational yval = (CalriraRational) y;
            // x * (n/d) = (x*n)/d.
            return CalriraRational.createFromNumbers(
                    RealMath.multiplyIntegers(xi, yval.getNumerator()),
                    yval.getDenominator());
         }
      }
      else if (x.isApproximation())
      {
         if (y.isApproximation())
         {
            return new Approximation(((Approximation) x).getValue().multiply(
                    ((Approximation) y).getValue(), ec));
         }
         else if (y.isIntegerValue())
         {
            try
            {
               // Multiplying by exact 1 returns x itself. When intValue throws
               // InvalidNumberException, the catch just skips this shortcut.
               if (((IntegerValue) y).intValue() == 1)
               {
                  return x;
               }
            }
            catch (InvalidNumberException ine) {}

            return new Approximation(((Approximation) x).getValue().multiply(
                    RationalMath.fromInteger((IntegerValue) y), ec));
         }
         else if (y.isRational())
         {
            CalriraRational yval = (CalriraRational) y;

            // Multiply by the numerator, then divide by the denominator, so the exact
            // rational is not rounded before it is used (3.0 * 1/3 gives 1.0).
            return new Approximation(rationalDivide(
                    ((Approximation) x).getValue().multiply(
                            RationalMath.fromInteger(yval.getNumerator()), ec),
                    RationalMath.fromInteger(yval.getDenominator()), ec));
         }
      }
      else if (x.isRational())
      {
         if (y.isRational())
         {
            CalriraRational xc = (CalriraRational) x;
            CalriraRational yc = (CalriraRational) y;

            // Numerators and denominators multiply separately: (1/2)*(3/4) = 3/8.
            return CalriraRational.createFromNumbers(
                    RealMath.multiplyIntegers(xc.getNumerator(), yc.getNumerator()),
                    RealMath.multiplyIntegers(xc.getDenominator(), yc.getDenominator()));
         }
         else if (y.isIntegerValue())
         {
            try
            {
               if (((IntegerValue) y).intValue() == 1)
               {
                  return x;
               }
            }
            catch (InvalidNumberException ine) {}

            CalriraRational xc = (CalriraRational) x;

            return CalriraRational.createFromNumbers(
                    RealMath.multiplyIntegers(xc.getNumerator(), (IntegerValue)y),
                    xc.getDenominator()
            );
         }
         else if (y.isApproximation())
         {
            CalriraRational xc = (CalriraRational) x;

            return new Approximation(rationalDivide(
                    ((Approximation) y).getValue().multiply(
                            RationalMath.fromInteger(xc.getNumerator()), ec),
                    RationalMath.fromInteger(xc.getDenominator()), ec));
         }
         // If we got here, we have received at least one argument that
         // this method doesn't know how to handle.
      }

      throw new IntervalMathException("Unknown types in RealMath.multiply: " + x.toString() + "*" + y.toString(), true);
   }


   /**
    * Computes the quotient of two real numbers x / y.  This handles CalriraIntegers, CalriraRationals, and Approximations.
    * @param x a real (and not complex) number
    * @param y a real (and not complex) number
    * @return the real-valued result of the computation.
    */
   public static CalriraNumber divide(CalriraNumber x, CalriraNumber y, EvalContext ec)
           throws NumericException
   {
      // Reference identity only, for nonzero values. Equal values held in different objects, and
      // zero, are divided normally.
      if ((x == y) && (x.signum() != 0))
      {
         return Constants.ONE;
      }
      if (x.isIntegerValue())
      {
         IntegerValue xi = (IntegerValue) x;
         if (y.isIntegerValue())
         {
            try
            {
               if (((IntegerValue) y).intValue() == 1)
               {
                  return x;
               }
            }
            catch (InvalidNumberException ine) {}

            // Integer over integer stays exact as a CalriraRational, e.g. 6 and 4 go to
            // createFromNumbers(6, 4).
            return CalriraRational.createFromNumbers(xi, (IntegerValue) y);
         }
         else if (y.isApproximation())
         {
            return new Approximation(
                    rationalDivide(new RationalMath(xi.toBigInteger()),
                            ((Approximation) y).getValue(), ec));
         }
         else if (y.isRational())
         {
            CalriraRational yval = (CalriraRational) y;
            // x / (n/d) = (x*d) / n, e.g. 3 / (2/5) = 15/2.
            return CalriraRational.createFromNumbers(
                    RealMath.multiplyIntegers(xi, yval.getDenominator()),
                    yval.getNumerator());
         }
      }
      else if (x.isApproximation())
      {
         if (y.isApproximation())
         {
            return new Approximation(rationalDivide(
                    ((Approximation) x).getValue(),
                    ((Approximation) y).getValue(), ec));
         }
         else if (y.isIntegerValue())
         {
            try
            {
               if (((IntegerValue) y).intValue() == 1)
               {
                  return x;
               }
            }
            catch (InvalidNumberException ine) {}

            return new Approximation(
                    rationalDivide(((Approximation) x).getValue(),
                            RationalMath.fromInteger((IntegerValue) y), ec));
         }
         else if (y.isRational())
         {
            CalriraRational yval = (CalriraRational) y;

            // Invert the rational y here and multiply by it.
            RationalMath yinvRat = rationalDivide(
                    RationalMath.fromInteger(yval.getDenominator()),
                    RationalMath.fromInteger(yval.getNumerator()),
                    ec);

            return new Approximation(((Approximation) x).getValue().multiply(yinvRat, ec));
         }
      }
      else if (x.isRational())
      {
         if (y.isRational())
         {
            CalriraRational xc = (CalriraRational) x;
            CalriraRational yc = (CalriraRational) y;

            // (a/b) / (c/d) = (a*d) / (b*c).
            return CalriraRational.createFromNumbers(
                    RealMath.multiplyIntegers(xc.getNumerator(), yc.getDenominator()),
                    RealMath.multiplyIntegers(xc.getDenominator(), yc.getNumerator()));
         }
         else if (y.isIntegerValue())
         {
            try
            {
               if (((IntegerValue) y).intValue() == 1)
               {
                  return x;
               }
            }
            catch (InvalidNumberException ine) {}

            CalriraRational xc = (CalriraRational) x;

            // (n/d) / y = n / (d*y).
            return CalriraRational.createFromNumbers(
                    xc.getNumerator(),
                    RealMath.multiplyIntegers(xc.getDenominator(), (IntegerValue)y)
            );
         }
         else if (y.isApproximation())
         {
            CalriraRational xc = (CalriraRational) x;

            // (n/d) / y is computed as n / (d*y), so there is only one rounded division.
            RationalMath yApp = RationalMath.fromInteger(xc.getDenominator()).multiply(
                    ((Approximation) y).getValue(), ec);

            return new Approximation(
                    rationalDivide(
                            RationalMath.fromInteger(xc.getNumerator()), yApp, ec));
         }
         // If we got here, we have received at least one argument that
         // this method doesn't know how to handle.
      }

      throw new IntervalMathException("Unknown types in RealMath.divide: " + x.toString() + "/" + y.toString(), true);
   }

   /**
    * Computes x raised to the power of y.  Returns an Approximation
    * in case the result is irrational.
    * @param x a real (and not complex) number
    * @param y a real (and not complex) number
    * @return the real-valued result of the computation.
    */
   public static Numeric power(CalriraNumber x, CalriraNumber y, EvalContext ec)
           throws NumericException
   {
      int p;

      if ((x.isIntegerConstant()) &&
              (((Constants)x).intValue() == 1))
      {
         return Constants.ONE;
      }

      if (y.isIntegerValue())
      {
         try
         {
            p = ((IntegerValue)y).intValue();
         }
         catch (InvalidNumberException ine)
         {
            throw new IntervalMathException("RealMath:power: exponent " +
                    y.toString() + " is too large for my little head to handle.", false);
         }

         if (p == 1)
         {
            return x;
         }
         if (p == 0)
         {
            return Constants.ONE;
         }
         if (x.isIntegerValue())
         {

            if (p < 0)
            {
               // A negative exponent on an integer gives 1 / x^-p, e.g. 2^-3 = 1/8. The recursive
               // call has a positive exponent.
               return CalriraRational.createFromNumbers(Constants.ONE,
                       (IntegerValue) power(x, Constants.of(-p), ec));
            }

            // Factor out the power of two:  x = 2^g * u, so
            // x^p = u^p * 2^(g*p), and the power of two is a cheap shift.

            BigInteger b = ((IntegerValue) x).toBigInteger();
            if (b.signum() > 0)
            {
               int g = b.getLowestSetBit();
               if ( g > 0 )
               {
                  BigInteger u = b.shiftRight(g);

                  // Example x = 12, p = 3: g = 2, u = 3, w = 1 << 6 = 64, and the result is 27 *
                  // 64 = 1728. Only positive b is split; zero and negatives go to b.pow(p).
                  BigInteger w = BigConstants.ONE.shiftLeft(g * p);

                      // When x is a power of two, u is 1 and the shift alone is the answer, e.g.
                      // 8^5 = 1 << 15.
                      if (u.equals(BigConstants.ONE))
                      {
                          return IntegerValue.fromBigInteger(w);
                      }
                      else
                      {
                          return IntegerValue.fromBigInteger(u.pow(p).multiply(w));
                      }
               }
            }

            return IntegerValue.fromBigInteger(b.pow(p));
         }
         else if (x.isRational())
         {
            CalriraRational xRat = (CalriraRational) x;

            IntegerValue n = xRat.getNumerator(), d = xRat.getDenominator();
            // A negative exponent on n/d swaps the parts: (n/d)^-p = d^p / n^p, e.g. (2/3)^-2 =
            // 9/4.
            if (p < 0)
            {
               IntegerValue t;
               t = d;
               d = n;
               n = t;

               p = -p;
            }

            return CalriraRational.createFromNumbers(IntegerValue.fromBigInteger(n.toBigInteger().pow(p)), IntegerValue.fromBigInteger(d.toBigInteger().pow(p)));
         }
         else if (x.isApproximation())
         {
            // Integer exponent on an Approximation. If RationalMath.power throws
            // ArithmeticException, control falls to the double computation below.
            try
            {
               return new Approximation(
                       ((Approximation) x).getValue()
                               .power(new RationalMath(((IntegerValue) y).toBigInteger()), ec));
            }
            catch (ArithmeticException ae)
            {
               // just do floating point, I guess.
            }
         }
      }
      else if (y.isRational())
      {
         CalriraRational yRat = (CalriraRational) y;

         if (x.isIntegerValue())
         {
            // Shortcut in case an integral base raised to a rational
            // exponent gives an exact integral root.
            try
            {
               int num, denom;
               num = yRat.getNumerator().intValue();
               denom = yRat.getDenominator().intValue();

               // Exponent 1/denom takes the exact root directly, e.g. 27^(1/3) = 3. nthRoot throws
               // InvalidNumberException when no exact root exists, and the catch drops to the
               // general path.
               if (num == 1)
               {
                  return nthRoot((IntegerValue) x, denom);
               }

               // For num/denom, raise to num first, then take the exact root: 8^(2/3) gives 64,
               // then 4.
               Numeric intermediate = power(x, yRat.getNumerator(), ec);

               if (intermediate.isIntegerValue())
               {
                  return nthRoot((IntegerValue) intermediate, denom);
               }
            }
            catch (InvalidNumberException ine)
            {
               // We didn't manage to do the simple case, so continue.
            }
         }

         if (x.isRational())
         {
            // Rational base, rational exponent is the same as
            // dividing the two powers.
            CalriraRational bFR = (CalriraRational) x;
            // (a/b)^y = a^y / b^y; each part recurses with an integer base.
            return NumericMath.divide(power(bFR.getNumerator(), y, ec),
                    power(bFR.getDenominator(), y, ec), ec);
         }

         Numeric q;

         // If the numerator isn't 1, try raising to the numerator and then
         // taking the root, or the other way around.

         IntegerValue num = yRat.getNumerator(),
                 den = yRat.getDenominator();

         try
         {
            // Raise to num first, then take the 1/den power of a nonzero real result. A zero
            // intermediate skips this route.
            if (num.intValue() != 1)
            {
                q = power(x, num, ec);
                if (q.isReal())
                {
                    try
                    {
                        if (((CalriraNumber)q).toDouble() != 0)
                        {
                            return power((CalriraNumber)q, CalriraRational.fromInts(1, den.intValue()), ec);
                        }
                    }
                    catch (java.lang.NumberFormatException nfe)
                    {
                        q = power(x, CalriraRational.fromInts(1, den.intValue()), ec);
                        if (q.isReal())
                        {
                            return power((CalriraNumber)q, num, ec);
                        }
                    }
                }
           }
         }
         catch (InvalidNumberException ine)
         {
             // We didn't manage to do the simple case, so continue.
         }

         try
         {
            // With an odd denominator the value is computed as -((-x)^y); for x = -8 and y = 1/3
            // this gives -2. A NaN result goes to ComplexMath.powerReal.
            if ((den.intValue() & 0x1) == 1)
            {
               // Odd root of negative numbers is OK, I guess...
               double d = -Math.pow(-x.toDouble(), y.toDouble());
               if (Double.isNaN(d))
               {
                  return ComplexMath.powerReal(x, y, ec);
               }
               else
               {
                  return new Approximation(new RationalMath(d));
               }
            }
         }
         catch (InvalidNumberException ine)
         {
            // We didn't manage to do the simple case, so continue.
         }
      }

      // General case in double precision. A NaN, such as a negative base with a non-integral
      // exponent, goes to ComplexMath.powerReal.
      double xD = x.toDouble();
      double powD = Math.pow(xD, y.toDouble());

      if (Double.isNaN(powD))
      {
         return ComplexMath.powerReal(x, y, ec);
      }

      // The split gives x^y = x^major * x^rem, so only x^rem goes through doubles. For 10^400.5,
      // 10^400 goes through RationalMath.power and 10^0.5 ≈ 3.162 through Math.pow.
      if (Double.isInfinite(powD) || powD == 0)
      {
         // Alternate method in case Java's floating point overflows or
         // underflows:  split the exponent into a whole part, done with
         // exact arithmetic, and a remainder done in floating point.

         RationalMath ra = y.format(ec).getValue(),
                 expMajor = ra.scale(RationalMath.SCALE), // Whole part
                 rem = ra.subtract(expMajor, ec);     // fractional (remainder)

         double remDouble = rem.doubleValue();

         RationalMath result =
                 ((x.format(ec).getValue()).power(expMajor, ec)).multiply(
                         new RationalMath(Math.pow(xD, remDouble)), ec);

         return new Approximation(result);
      }
      else
      {
         return new Approximation(new RationalMath(powD));
      }
   }


   //// Unary Functions

   public static CalriraNumber sine(CalriraNumber x, EvalContext ec)
   {
      // All trigonometric functions here go through doubles, so exact inputs come back as
      // Approximations with double precision.
      return new Approximation(Math.sin(x.toDouble()));
   }


   public static CalriraNumber arcsine(CalriraNumber x, EvalContext ec)
   {
      return new Approximation(Math.asin(x.toDouble()));
   }

   public static CalriraNumber cosine(CalriraNumber x, EvalContext ec)
   {
      return new Approximation(Math.cos(x.toDouble()));
   }

   public static CalriraNumber arccosine(CalriraNumber x, EvalContext ec)
   {
      return new Approximation(Math.acos(x.toDouble()));
   }

   public static CalriraNumber tangent(CalriraNumber x, EvalContext ec)
   {
      return new Approximation(Math.tan(x.toDouble()));
   }

   public static CalriraNumber arctangent(CalriraNumber x, EvalContext ec)
   {
      return new Approximation(Math.atan(x.toDouble()));
   }

   public static CalriraNumber arctangent2(CalriraNumber y, CalriraNumber x, EvalContext ec)
   {
      return new Approximation(Math.atan2(y.toDouble(),x.toDouble()));
   }

   public static CalriraNumber arcsecant(CalriraNumber x, EvalContext ec)
   {
      // acos(1/x) gets an argument outside [-1, 1] for |x| < 1 and returns NaN.
      return new Approximation(Math.acos(1/x.toDouble()));
   }

   public static CalriraNumber arccosecant(CalriraNumber x, EvalContext ec)
   {
      return new Approximation(Math.asin(1/x.toDouble()));
   }

   public static CalriraNumber arccotangent(CalriraNumber x, EvalContext ec)
   {
      return new Approximation(Math.atan(1/x.toDouble()));
   }

   public static CalriraNumber sinh(CalriraNumber x, EvalContext ec)
   {
      double xd = x.toDouble();

      // Built from exp, so large |x| overflows to infinity.
      return new Approximation((Math.exp(xd) - Math.exp(-xd))/2);
   }

   public static CalriraNumber cosech(CalriraNumber x, EvalContext ec)
   {
      double xd = x.toDouble();

      // At x = 0 the denominator is zero and the double result is infinite.
      return new Approximation(2/(Math.exp(xd) - Math.exp(-xd)));
   }

   public static CalriraNumber cosh(CalriraNumber x, EvalContext ec)
   {
      double xd = x.toDouble();

      return new Approximation((Math.exp(xd) + Math.exp(-xd))/2);
   }

   public static CalriraNumber sech(CalriraNumber x, EvalContext ec)
   {
      double xd = x.toDouble();

      return new Approximation(2/(Math.exp(xd)+Math.exp(-xd)));
   }



   //// Helper methods

   public static RationalMath rationalDivide(RationalMath a, RationalMath b, EvalContext ec)
   {
      return a.divide(b, ec);
   }

   /**
    * Computes floor(x/y).
    */
   public static IntegerValue floorDivide(IntegerValue a, IntegerValue b)
   {

      if (a.isIntegerConstant() && b.isIntegerConstant())
      {
         // Quick shortcut case for small integers.
         // If either number is a bignum, we'll skip right down the bottom.

         int x = ((Constants)a).intValue();
         // MIN_VALUE is excluded because MIN_VALUE / -1 overflows an int.
         if (x != Integer.MIN_VALUE)
         {
            int y = ((Constants)b).intValue();
            if (x >= 0)
            {
               // x non-negative
               if (y >= 0)
               {
                  return Constants.of(x/y);
               }
               else
               {
                  // Java int division truncates toward zero. With differing signs and a nonzero
                  // remainder the floor is one less: 7 / -2 truncates to -3, floor -4.
                  if ((x % y) == 0)
                  {
                     return Constants.of(x/y);
                  }
                  else
                  {
                     return Constants.of((x/y) - 1 );
                  }
               }
            }
            else
            {
               // x negative
               if (y < 0)
               {
                  // Same signs: truncation equals floor, e.g. -7 / -2 = 3.
                  return Constants.of(x/y);
               }
               else
               {
                  if ((x % y) == 0)
                  {
                     return Constants.of(x/y);
                  }
                  else
                  {
                     // Example -7 / 2: truncates to -3, floor -4.
                     return Constants.of((x/y) - 1);
                  }
               }
            }
         }
      }

      // divideAndRemainder will do the proper thing...
      BigInteger big1 = a.toBigInteger();
      BigInteger big2 = b.toBigInteger();
      BigInteger quotients[] = big1.divideAndRemainder(big2);
      // divideAndRemainder truncates toward zero, so an exact quotient is already the floor.
      if (quotients[1].equals(BigInteger.ZERO))
      {
         return IntegerValue.fromBigInteger(quotients[0]);
      }
      else
      {
         // Differing signs with a nonzero remainder: truncation is one above the floor.
         if (big1.signum() != big2.signum())
         {
            return IntegerValue.fromBigInteger(quotients[0].subtract(BigInteger.ONE));
         }
         else
         {
            return IntegerValue.fromBigInteger(quotients[0]);
         }
      }
   }

   //// Absolute values, and number extraction routines

   /**
    * Computes an absolute value.
    */
   public static CalriraNumber absValue(CalriraNumber a)
   {
      if (a.signum() < 0)
      {
         return a.negate();
      }
      else
      {
         return a;
      }
   }

   public static CalriraNumber absValue(CalriraNumber a, EvalContext ec)
   {
      if(a.signum() < 0)
      {
         return a.negate();
      }
      else
      {
         return a;
      }
   }

   /**
    * Gets the number as an int if it's an integer, otherwise throws.
    */
   public static int toInt(CalriraNumber a)
      throws InvalidNumberException
   {
      if (a.isIntegerValue())
      {
         return ((IntegerValue)a).intValue();
      }
      else
      {
         throw InvalidNumberException.NOT_AN_INTEGER;
      }
   }

   /**
    * Gets the number as a long if it's an integer, otherwise throws.
    */
   public static long toLong(CalriraNumber a) throws InvalidNumberException
   {
      if (a.isIntegerValue())
      {
         return ((IntegerValue)a).longValue();
      }
      else
      {
         throw InvalidNumberException.NOT_AN_INTEGER;
      }
   }

   /**
    * Gets the number as a BigInteger if it's an integer, otherwise throws.
    */
   public static BigInteger toBigInteger(CalriraNumber a) throws InvalidNumberException
   {
      if (a.isIntegerValue())
      {
         return ((IntegerValue)a).toBigInteger();
      }
      else
      {
         throw InvalidNumberException.NOT_AN_INTEGER;
      }
   }
   
   // Add two integers this way so that if they go above the int size,
   // they'll be turned into a BigInteger.
   public static IntegerValue addIntegers(IntegerValue a, IntegerValue b)
   {
      try
      {
         // Two int values summed as longs cannot overflow, e.g. MAX_VALUE + 1 = 2147483648 goes to
         // fromLong. If either intValue throws, the BigInteger path runs.
         long x = a.intValue();
         long y = b.intValue();
         long xy = x + y;
         
         return IntegerValue.fromLong(xy);
      }
      catch (InvalidNumberException ine) {}
      
      return IntegerValue.fromBigInteger(a.toBigInteger().add(b.toBigInteger()));
   }

   /**
    * Subtracts two integers this way so that if they go above the int size,
    * they'll be turned into a BigInteger.
    */
   public static IntegerValue subtractIntegers(IntegerValue a, IntegerValue b)
   {
      try
      {
         // The same long headroom holds for differences, e.g. MIN_VALUE - 1.
         long x = a.intValue();
         long y = b.intValue();
         long xy = x - y;

         return IntegerValue.fromLong(xy);
      }
      catch (InvalidNumberException ine) {}

      return IntegerValue.fromBigInteger(a.toBigInteger().subtract(b.toBigInteger()));
   }


   public static IntegerValue multiplyIntegers(IntegerValue a, IntegerValue b)
   {
      try
      {
         // The product of two ints fits in a long, since its magnitude is at most 2^62. If either
         // intValue throws, the BigInteger path runs.
         int a2 = a.intValue(), b2 = b.intValue();

         // Multiplying by 1 returns the other argument unchanged.
         if (a2 == 1)
         {
            return b;
         }
         if (b2 == 1)
         {
            return a;
         }

         // Multiply as longs to avoid overflow.
         return IntegerValue.fromLong(((long) a2)* ((long) b2));
      }
      catch (InvalidNumberException ine) {}
         
      return IntegerValue.fromBigInteger(
                  a.toBigInteger().multiply(b.toBigInteger()));

   }
      
   public static IntegerValue multiplyThree(IntegerValue a, IntegerValue b, IntegerValue c)
   {
      return multiplyIntegers(multiplyIntegers(a,b),c);
   }

   /**
    * Returns a pretty good <i>non-rigorous</i> approximation of log2(x).
    * @param x a real (not complex) number.  Complex numbers will result in an error.
    * @return an approximation of log2(x).  A small integer zero gives 0.
    */
   public static double approxLog2(CalriraNumber x)
           throws NumericException
   {
      if (x.isIntegerConstant())
      {
         int xi = ((Constants)x).intValue();
         if (xi == 0)
         {
            // Zero is mapped to zero.
            return 0.0;
         }

         return Math.log(xi)/LN_2;
      }
      else if (x.isIntegerValue())
      {
         double xd = ((IntegerValue)x).toBigInteger().doubleValue();
         // BigInteger.doubleValue is infinite from about 2^1024 up. bitLength - 1 then gives
         // floor(log2), e.g. 2^2000 gives 2000.
         if (Double.isInfinite(xd))
         {
            return ((IntegerValue)x).toBigInteger().bitLength() - 1;
         }
         else
         {
            return Math.log(xd) / LN_2;
         }
      }
      else if (x.isApproximation())
      {
         return ((Approximation) x).getValue().log2();
      }
      else if (x.isRational())
      {
         CalriraRational xval = (CalriraRational) x;
         // log2(n/d) = log2(n) - log2(d).
         return (approxLog2(xval.getNumerator()) - approxLog2(xval.getDenominator()));
      }

      throw new IntervalMathException("RealMath.approxLog2 passed invalid argument " + x.toString(), true);
   }

   /**
    * Finds the exact square root of an integer.  If the input is negative, then
    * this method returns an exact imaginary square root if the opposite of the input is a perfect square, so for input
    * of <code>-16</code>, the output is <code>4*i</code>.
    * @param x the number to take the square root of.
    * @return an integer or complex value.
    * @throws InvalidNumberException if no exact integer square root exists.
    */
   private static Numeric sqrt(IntegerValue x) throws InvalidNumberException, NumericException
   {
      // A value held in an int is read as an int, a larger one as a BigInteger. A negative value
      // gives Complex(0, root), e.g. -16 gives 4i.
      // exactIntSqrt throws InvalidNumberException when there is no perfect square.
      if (x.isIntegerConstant())
      {
          int ix = x.intValue();
          if (ix >= 0)
          {
              return exactIntSqrt(ix);
          }
          else
          {
              return Complex.create(Constants.ZERO, exactIntSqrt(-ix));
          }
      }
      else
      {
         BigInteger b = x.toBigInteger();
         if (b.compareTo(BigConstants.ZERO) >= 0)
         {
            return exactSqrt(b);
         }
         else
         {
            // return I*sqrt(-b)
            return Complex.create(Constants.ZERO, exactSqrt(b.negate()));
         }
      }
   }

   /**
    * Exact square root of a positive integer.
    */
   private static IntegerValue exactSqrt(BigInteger x)
           throws InvalidNumberException
   {
      BigInteger root = integerSqrt(x);
      // root is floor(sqrt(x)), so x is a perfect square only when root*root equals it exactly.
      if (root.multiply(root).compareTo(x) == 0)
      {
         return IntegerValue.fromBigInteger(root);
      }
      else
      {
         // Didn't have a perfect root
         throw InvalidNumberException.NOT_AN_INTEGER;
      }
   }

   /**
    * Computes the floor of the square root of x for x >= 0 using Newton's method.
    * @param x the integer that we will find the square root of.
    * @return the floor of the exact square root.
    */
   private static BigInteger integerSqrt(BigInteger x)
   {
      if (x.signum() == 0) return x;
      // Start at or above the root and iterate while the estimate decreases.
      BigInteger y = BigConstants.ONE.shiftLeft((x.bitLength() + 1) / 2);
      // Starting nexty one below y makes the loop run at least once. y begins at 2^ceil(bits/2),
      // never below the root. For x = 10: start 4, then 3, then (9+10)/6 = 3 stops, giving 3.
      BigInteger nexty = y.subtract(BigConstants.ONE);

      // Stops when the estimate no longer decreases; that value is floor(sqrt(x)).
      while(nexty.compareTo(y) < 0)
      {
         y = nexty;
         nexty = y.multiply(y).add(x).divide(y.shiftLeft(1));
      }
      return y;
   }

   /**
    * Newton's method for computing the integer square root of an int.
    */
   private static int intSqrt(int x)
   {
      long lx = x;
      // Start at (x+1)/2, which is at least sqrt(x) for x >= 0. Long arithmetic keeps lx*lx from
      // overflowing. For x = 10: 5, then (25+10)/10 = 3, then (9+10)/6 = 3 stops.
      long y = (x + 1L) / 2L;

      while (y < lx)
      {
         lx = y;
         y = (lx*lx + x) / (2L*lx);
      }

      return (int) lx;
   }

   /**
    * Performs exact integer square root on an integer sent as an int.
    */
   public static IntegerValue exactIntSqrt(int x)
      throws InvalidNumberException
   {
      int root = intSqrt(x);
      // intSqrt returns at most 46340 for any int, so root*root fits in an int.
      if ((root * root) == x)
      {
         return IntegerValue.fromInt(root);
      }
      else
      {
         throw InvalidNumberException.NOT_AN_INTEGER;
      }
   }

   /**
    * Returns an exact nth root of exact x.
    * @param x an exact integer to take the root of.
    * @param root the integer root to take.
    * @return an integer or complex value representing exactly the nth root of x.
    * @throws InvalidNumberException if no exact root exists.
    */
   private static Numeric nthRoot(IntegerValue x, int root)
           throws InvalidNumberException, NumericException
   {
      // Square roots go through sqrt, which gives an imaginary result for negative perfect
      // squares. Other roots stay real or throw.
      if (root == 2)
      {
         return sqrt(x);
      }

      // Roll out big ol' magic to find exact roots.
      BigInteger big = x.toBigInteger();

      if (big.compareTo(BigConstants.ZERO) >= 0)
      {
         return exactNthRoot(big, root);
      }
      else
      {
         // An odd root of a negative number is minus the root of its magnitude: -27 with root 3
         // gives -3.
         if (root % 2 == 1)
         {
            return exactNthRoot(big.negate(), root).negateInteger();
         }

         // Even root of a negative number:  this is not an integer.
         throw InvalidNumberException.NOT_AN_INTEGER;
      }
   }

   /**
    * Returns an exact nth root of non-negative x.
    * @param x an exact integer to take the root of.
    * @param root the integer root to take.
    * @return an integer representing exactly the nth root of x.
    * @throws InvalidNumberException if no exact root exists.
    */
   private static IntegerValue exactNthRoot(BigInteger x, int root)
           throws InvalidNumberException
   {
      BigInteger r = integerNthRoot(x, root);
      // r is the floor root, so x has an exact root only when r^root equals it.
      if (r.pow(root).compareTo(x) == 0)
      {
         return IntegerValue.fromBigInteger(r);
      }
      else
      {
         // Didn't have a perfect root
         throw InvalidNumberException.NOT_AN_INTEGER;
      }
   }

   /**
    * Computes the nth integer root of a BigInteger via Newton's method.
    * @param x the integers that we will find the nth root of.
    * @param root the root to extract.
    * @return the floor of the exact nth root of x.
    */
   private static BigInteger integerNthRoot(BigInteger x, int root)
   {
      BigInteger bigN = BigInteger.valueOf(root);
      // Start at 2^ceil(bits/root), which is never below the true root, so Newton's steps only
      // move downward. For x = 27 and root 3: bitLength 5, shift (5+2)/3 = 2, start 4, first step
      // to 3.
      BigInteger y = BigInteger.ONE.shiftLeft((x.bitLength() + (root - 1)) / root);
      BigInteger nexty = y.subtract(BigConstants.ONE);

      // The loop stops as soon as an estimate fails to decrease. For 27 and root 3: 4 becomes 3,
      // then 3 stays 3.
      while(nexty.compareTo(y) < 0)
      {
         y = nexty;
         // y -= int((y**n - x)/(y**(n-1)*n))
         nexty = y.subtract(y.pow(root).subtract(x).divide(y.pow(root - 1).multiply(bigN)));
      }

      // Correct to exact int root
      while (y.pow(root).compareTo(x) > 0)
      {
         // BigInteger floor division can leave the estimate above the floor root, so step down
         // until y^root no longer exceeds x.
         y = y.subtract(BigInteger.ONE);
      }

      return y;
   }

   /**
    * Compares two numbers, returning a negative, zero, or positive value if <code>a</code> is less than, equal to, or greater
    * than <code>b</code>, respectively.
    * @param a a real (and not complex) number
    * @param b a real (and not complex) number
    */
   public static int compare(CalriraNumber a, CalriraNumber b)
   {
      return compare(a, b, NumericMath.DEFAULT_CONTEXT);
   }

   /**
    * Compares two numbers, returning a negative, zero, or positive value if <code>a</code> is less than, equal to, or greater
    * than <code>b</code>, respectively.
    * @param a a real (and not complex) number
    * @param b a real (and not complex) number
    */
   public static int compare(CalriraNumber a, CalriraNumber b, EvalContext ec)
   {
      if (a.isIntegerValue())
      {
         IntegerValue as = (IntegerValue) a;
         if (b.isIntegerValue())
         {
            return IntegerValue.compare((IntegerValue) a, (IntegerValue) b);
         }
         else if (b.isRational())
         {
            CalriraRational bval = (CalriraRational) b;
            // Compares a*d with n. This orders the same as a against n/d only while the
            // denominator is positive. Example 1 vs 2/3: 3 vs 2, positive.
            return IntegerValue.compare(multiplyIntegers(as, bval.getDenominator()),
                    bval.getNumerator());
         }
      }
      else if (a.isRational())
      {
         CalriraRational aval = (CalriraRational) a;
         if (b.isIntegerValue())
         {
            IntegerValue bval = (IntegerValue) b;
            return IntegerValue.compare(aval.getNumerator(),
                    multiplyIntegers(aval.getDenominator(), bval));
         }
         else if (b.isRational())
         {
            CalriraRational bval = (CalriraRational) b;
            // Compares n1*d2 with n2*d1, again relying on positive denominators. Example 1/2 vs
            // 2/3: 3 vs 4, negative.
            return IntegerValue.compare(
                    multiplyIntegers(aval.getNumerator(), bval.getDenominator()),
                    multiplyIntegers(bval.getNumerator(), aval.getDenominator()));
         }
      }
      else if (a.isApproximation() && b.isApproximation())
      {
         // We're comparing two floating numbers.
         return ((Approximation) a).getValue().compare(((Approximation) b).getValue());
      }

      // Last-ditch effort, format both numbers as floats, and compare
      return compare(a.format(ec), b.format(ec), ec);
   }

   public static CalriraNumber minimum(CalriraNumber a, CalriraNumber b, EvalContext ec)
   {
      // Ties return a; maximum does the same.
      if (RealMath.compare(a, b, ec) <= 0)
      {
         return a;
      }
      else
      {
         return b;
      }
   }

   public static CalriraNumber maximum(CalriraNumber a, CalriraNumber b, EvalContext ec)
   {
      if (RealMath.compare(a, b, ec) >= 0)
      {
         return a;
      }
      else
      {
         return b;
      }
   }

   /**
    * Computes 1/a.
    * @param a a real (and not complex) number
    * @return the real-valued result of the computation.
    */
   public static CalriraNumber reciprocal(CalriraNumber a, EvalContext ec)
           throws NumericException
   {
       // A CalriraRational uses its own reciprocal. Others go through divide(ONE, a), which keeps
       // integers exact, e.g. 1/4.
       if (a.isRational())
       {
           return ((CalriraRational)a).reciprocal();
       }

       return divide(Constants.ONE, a, ec);
   }

   /**
    * Computes the natural logarithm (base e) of a value.  Returns a real or complex
    * value, as necessary.
    */
   public static Numeric naturalLog(CalriraNumber a, EvalContext ec)
   {
      // Zero gives Math.log(0) = -Infinity; negative values get a complex result.
      if (a.signum() >= 0)
      {
         return new Approximation(Math.log(a.toDouble()));
      }
      else
      {
         return ComplexMath.logReal(a, ec);
      }
    }

   /**
    * Computes e^x.
    */
   public static CalriraNumber exp(CalriraNumber aa, EvalContext ec)
           throws NumericException
   {
       double exp = Math.exp(aa.toDouble());

       // Math.exp returns 0 below about -745 and infinity above about 709.8. Those cases go
       // through power(E, aa) and its split-exponent path. E holds only double precision.
       if ((exp == 0) ||
               (Double.isInfinite(exp)))
       {
           // Math underflow or overflow.  Try to construct in a different way
           return (CalriraNumber) power(E, aa, ec);
       }

       return new Approximation(exp);
   }

   /**
    * Returns the inexact (as an integer value) floor of a real number.
    */
   public static IntegerValue floor(CalriraNumber a)
           throws NumericException
   {
      return floor(a, NumericMath.DEFAULT_CONTEXT);
   }

   /**
    * Returns the inexact (as an integer value) floor of a real number.
    */
   public static IntegerValue floor(CalriraNumber a, EvalContext ec)
           throws NumericException
   {
      if (a.isIntegerValue())
      {
         return (IntegerValue) a;
      }
      else if (a.isRational())
      {
         CalriraRational rat = (CalriraRational) a;
         try
         {
            int num, denom;
            num = rat.getNumerator().intValue();
            denom = rat.getDenominator().intValue();

            // Example -7/2: truncates to -3, floor -4.
            if (num < 0)
            {
               // Integer division truncates toward zero, so subtract one.
               return IntegerValue.fromInt((num / denom) - 1);
            }
            else
            {
               // Positives will always round down
               return IntegerValue.fromInt(num / denom );
            }
         }
         catch (InvalidNumberException ine) {}

         BigInteger numBig, denomBig;
         numBig = rat.getNumerator().toBigInteger();
         denomBig = rat.getDenominator().toBigInteger();
            
         if (numBig.signum() == -1)
         {
            // BigInteger.divide also truncates toward zero, so the same rule applies.
            return IntegerValue.fromBigInteger(numBig.divide(denomBig).subtract(BigConstants.ONE));
         }
         else
         {
            return IntegerValue.fromBigInteger(numBig.divide(denomBig));
         }
      }
      else if (a.isApproximation())
      {
         RationalMath ra = ((Approximation) a).getValue();

         try
         {
            // An integral Approximation is returned directly. Otherwise longValueExact throws
            // ArithmeticException and the integer part is adjusted by sign: -2.5 has integer part
            // -2, floor -3.
            return IntegerValue.fromLong(ra.longValueExact());
         }
         catch (ArithmeticException ae) {}

         // Non-integral.  Get our integer part, and subtract one if negative.
         BigInteger i = ra.integerPart();
         if (ra.signum() == -1)
         {
            return IntegerValue.fromBigInteger(i.subtract(BigConstants.ONE));
         }
         else
         {
            return IntegerValue.fromBigInteger(i);
         }
      }

      throw new IntervalMathException("Unsupported type in RealMath.floor():" + a.getClass().getName(), false);
   }

   /**
    * Returns the inexact (as an integer value) ceiling of a real number.
    */
   public static IntegerValue ceiling(CalriraNumber a)
           throws NumericException
   {
      return ceiling(a, NumericMath.DEFAULT_CONTEXT);
   }

   /**
    * Returns the inexact (as an integer value) ceiling of a real number.
    */
   public static IntegerValue ceiling(CalriraNumber a, EvalContext ec)
           throws NumericException
   {
      if (a.isIntegerValue())
      {
         return (IntegerValue) a;
      }
      else if (a.isRational())
      {
         CalriraRational rat = (CalriraRational) a;

         int num, denom;
         try
         {
            num = rat.getNumerator().intValue();
            denom = rat.getDenominator().intValue();

            // Example -7/2: truncates to -3, which is the ceiling.
            if (num < 0)
            {
               // Integer division truncates toward zero, which rounds up here.
               return IntegerValue.fromInt(num / denom);
            }
            else
            {
               // Example 7/2: 3 plus one gives 4.
               return IntegerValue.fromInt((num / denom) + 1 );
            }
         }
         catch (InvalidNumberException ine) {}

         BigInteger numBig, denomBig;
         numBig = rat.getNumerator().toBigInteger();
         denomBig = rat.getDenominator().toBigInteger();
            
         if (numBig.signum() == -1)
         {
            return IntegerValue.fromBigInteger(numBig.divide(denomBig));
         }
         else
         {
            return IntegerValue.fromBigInteger(numBig.divide(denomBig).add(BigConstants.ONE));
         }
      }
      else if (a.isApproximation())
      {
         RationalMath ra = ((Approximation) a).getValue();

         try
         {
            return IntegerValue.fromLong(ra.longValueExact());
         }
         catch (ArithmeticException ae) {}

         // Non-integral.  Get our integer part, and round up if positive.
         BigInteger i = ra.integerPart();
         // Examples: 2.5 gives 3, and -2.5 gives -2.
         if (ra.signum() == -1)
         {
            return IntegerValue.fromBigInteger(i);
         }
         else
         {
            return IntegerValue.fromBigInteger(i.add(BigConstants.ONE));
         }
      }

      throw new IntervalMathException("Unsupported type in RealMath.ceil(): " + a.getClass().getName(), false);
   }

   /**
    * Returns the inexact (as an integer value) truncation of a real number.
    */
   public static IntegerValue truncate(CalriraNumber a, EvalContext ec)
           throws NumericException
   {
      if (a.isIntegerValue())
      {
         return (IntegerValue) a;
      }
      else if (a.isRational())
      {
         CalriraRational rat = (CalriraRational) a;

         // Examples: -7/2 gives -3, and 7/2 gives 3.
         try
         {
             // Sign doesn't matter.  Integer division will truncate the same.
             return IntegerValue.fromInt(rat.getNumerator().intValue() / rat.getDenominator().intValue());
         }
         catch (InvalidNumberException ine) {}

          // Sign doesn't matter.  It truncates integer division.
          return IntegerValue.fromBigInteger(rat.getNumerator().toBigInteger().divide(rat.getDenominator().toBigInteger()));
      }
      else if (a.isApproximation())
      {
         RationalMath ra = ((Approximation) a).getValue();
         try
         {
            return IntegerValue.fromLong(ra.longValueExact());
         }
         catch (ArithmeticException ae) {}

         // Non-integral.  Get our integer part.
         return IntegerValue.fromBigInteger(ra.integerPart());
         
      }

      throw new IntervalMathException("Unsupported type in RealMath.truncate():" + a.getClass().getName(), true);
   }

   /**
    * Provide correctly signed results for modulo.
    */
   public static CalriraNumber modulo(CalriraNumber x, CalriraNumber y, EvalContext ec)
           throws NumericException
   {
      CalriraNumber result;

      // Int shortcut; the result takes the sign of the divisor. Example 7 mod -3: 7 % -3 = 1, plus
      // -3 gives -2.
      if (x.isIntegerConstant() && y.isIntegerConstant())
      {
         int xx = ((Constants)x).intValue(), yi = ((Constants)y).intValue();
         if (xx >= 0)
         {
            if (yi > 0)
            {
               return Constants.of(xx % yi);
            }
            else
            {
               int temp = xx % yi;
               if (temp != 0)
               {
                  temp += yi;
               }
               return Constants.of(temp);
            }
         }
         else // xx < 0
         {
            if (yi < 0)
            {
               return Constants.of(xx % yi);
            }
            else
            {
               // Example -7 mod 3: -7 % 3 = -1, plus 3 gives 2.
               int temp = xx % yi;
               if (temp != 0)
               {
                  temp += yi;
               }
               return Constants.of(temp);
            }
         }
      }

      if (x.isIntegerValue() && y.isIntegerValue())
      {
         BigInteger bx = ((IntegerValue) x).toBigInteger();
         BigInteger by = ((IntegerValue) y).toBigInteger();

         // BigInteger.mod needs a positive modulus and returns a non-negative value. Negative
         // divisors use remainder with the sign correction below.
         if (by.signum() > 0)
         {
            return IntegerValue.fromBigInteger(bx.mod(by));
         }
         else
         {
            BigInteger rem = bx.remainder(by);
            int sig = rem.signum();
            // If the signums are different, modulo is remainder + modulus
            if ((sig != 0) && (sig != by.signum()))
            {
               rem = rem.add(by);
            }
            return IntegerValue.fromBigInteger(rem);
         }
         
      }

      // General case x - y*floor(x/y). Example 5.5 mod 2: floor(2.75) = 2, and 5.5 - 4 = 1.5.
      result = RealMath.subtract(x, RealMath.multiply(y,RealMath.floor(RealMath.divide(x,y, ec),
                                                                 ec), ec), ec);
      // Modulo is explicitly defined to return something with the same sign as
      // the denominator, however we did the calculation.
      int rsig = result.signum();
      int ysig = y.signum();
      // Rounding can leave a result with the sign opposite to y; adding y brings it back toward
      // the range between zero and y.
      if( (rsig != 0) && (rsig != ysig) )
      {
         // Add the divisor to bring the result into range.
         result = add(y, result, ec);
      }

      // Return zero if the answer is remainder-zero.
      if (result.isApproximation())
      {
         // These checks apply only when result.isApproximation() is true; other results are
         // returned as computed.
         int rsig2 = result.signum();
         if (rsig2 == 0)
         {
            return Approximation.ZERO;
         }

         // If the result's sign is not the same as the modulus, return zero.
         if ( (rsig2 != 0) && (rsig2 != ysig) )
         {
            return Approximation.ZERO;
         }

         // Results outside the range between zero and the modulus,
         // caused by rounding, are returned as zero.
         if (ysig == 1)
         {
            if (compare(Approximation.ZERO, result, ec) > 0)
            {
               return Approximation.ZERO;
            }

            if (compare(result, y, ec) > 0)
            {
               return Approximation.ZERO;
            }
         }
         else
         {
            if (compare(Approximation.ZERO, result, ec) < 0)
            {
               return Approximation.ZERO;
            }

            if (compare(result, y, ec) < 0)
            {
               return Approximation.ZERO;
            }
         }

      }

      return result;
   }

   /** Formats a real value to a string.  Used mainly to print out floating
    numbers in a sane fashion.

    @param value The value to be formatted.
    @param length the number of digits to output.
    @param precision the rounding precision.
    @param displayStyle The style to display.
    @param roundingMode the rounding mode to use in case of discarded digits.

    @return the string representation of the number
    */
   public static String format(CalriraNumber value,
                               int length,
                               int precision,
                               int displayStyle,
                               int roundingMode)
   {
         if (value.isApproximation())
         {
            return formatApproximation((Approximation) value,
                    length, precision, displayStyle, roundingMode);
         }
         else
         {
             // The EvalContext never gets fewer than 2 digits.
             EvalContext ec = new EvalContext(Math.max(length, 2),
                             displayStyle,
                             false,
                             roundingMode);

            return format(value,
                    length, precision, displayStyle,
                    roundingMode, ec);
         }
   }


    /** Formats a real value to a string.  Used mainly to print out floating
     numbers in a sane fashion.
     @param value The value to be formatted.
     @param length the number of digits to output.
     @param precision the rounding precision.
     @param displayStyle The style to display.
     @param roundingMode the rounding mode to use in case of discarded digits.
     @param ec the evaluation context to use in this calculation.

     @return the string representation of the number
     */
    public static String format(CalriraNumber value,
                                int length,
                                int precision,
                                int displayStyle,
                                int roundingMode,
                                EvalContext ec)
    {
        if (value.isApproximation())
        {
            return formatApproximation((Approximation) value, length, precision, displayStyle, roundingMode);
        }

        // Values that are not Approximations are converted with format(ec) first.
        return formatApproximation(value.format(ec),
                length, precision, displayStyle,
                roundingMode);
    }

   /** Formats the quotient of two values to a string.  Used to correctly print out floating
    value quotients.

    @param value1 The dividend.
    @param value2 The divisor.
    @param length the number of digits to output.
    @param precision the rounding precision.
    @param displayStyle The style to display.
    @param roundingMode the rounding mode to use in case of discarded digits.

    @return the string representation of the number
    */
   public static String formatQuotient(CalriraNumber value1, CalriraNumber value2,
                                       int length,
                                       int precision,
                                       int displayStyle,
                                       int roundingMode)
           throws NumericException
   {
      int numDigits = Math.max(length, 2);

      if (displayStyle == 3)
      {
         // Try to estimate the number of digits we need from the
         // difference of approximate base-2 logs, converted to base-10,
         // plus a small margin.
         int divLength = (int)
                 Math.ceil((approxLog2(absValue(value1)) - approxLog2(absValue(value2))) / LOG2_10)
                 + length + 2;
         if (divLength > numDigits)
         {
            numDigits = divLength;
         }
      }

      return formatQuotient(value1, value2,
              length, precision, displayStyle, roundingMode,
              new EvalContext(numDigits, displayStyle, false, roundingMode));
   }

    private static String formatQuotient(CalriraNumber value1, CalriraNumber value2,
                                         int length,
                                         int precision,
                                         int displayStyle,
                                         int roundingMode,
                                         EvalContext ec)
    throws NumericException
    {
        return formatApproximation(divide(value1, value2,ec).format(ec),
                length, precision, displayStyle, roundingMode);
    }

   /**
    * Given an Approximation, format it according
    * to the given display style and return it as a String.
    *
    * This method is used when formatting a purely floating number.
    */
   private static String formatApproximation(Approximation value,
                                             int length,
                                             int precision,
                                             int displayStyle,
                                             int roundingMode)
   {
      RationalMath ra = value.getValue();
      int powerOfTen;

      powerOfTen = ra.integerDigits();

      if (displayStyle == 0)
      {
         // Fixed notation is used only when both the integer digits and the fraction digits fit
         // within length. Example: length 6 and powerOfTen 2 leave 4 fraction digits.
         int fracDigits = length - powerOfTen;
         if (fracDigits < 0)
         {
            fracDigits = 0;
         }

         if ((powerOfTen <= length) &&
                 (fracDigits <= length))
         {
            return ra.formatDecimal(-1, length - powerOfTen, -1,
                    precision, 1, roundingMode);
         }
         // Too large or too small a number to represent; fall through
         // to the default style.
      }

      if (displayStyle == 3)
      {
         return ra.formatDecimal(-1, length, -1,
                 -1, 1, roundingMode);
      }
      else
      if (displayStyle == 2)
      {
         powerOfTen = ra.integerDigits();
         // mod always ends in 1..3 leading digits: powerOfTen 4 gives 1, 6 gives 3, and -1 gives
         // 2, since Java % keeps the sign.
         int mod = powerOfTen % 3;
         if (mod <= 0)
         {
            mod += 3;
         }
         // Clamped so a small length cannot ask for negative digits.
         int modPrecision = length - mod;
         if (modPrecision < 0)
         {
            modPrecision = 0;
         }

         return ra.formatDecimal(-1, modPrecision, -1,
                 precision, displayStyle, roundingMode);
      }
      else
         // Show the number floating, doing the default style.
      {
         // length - 1 digits, so one digit before the point and the rest after.
         return ra.formatDecimal(-1, length - 1, -1,
                 0, 1, roundingMode);
      }
   }


   /**
    * Long arithmetic keeps MIN_VALUE / -1 = 2147483648 in range. Division truncates toward zero.
    */
   public static IntegerValue truncatedDivide(IntegerValue a, IntegerValue b)
   {
      try
      {
         long x = a.intValue();
         long y = b.intValue();
         long xy = x / y;

         return IntegerValue.fromLong(xy);
      }
      catch (InvalidNumberException ine) {}

      return IntegerValue.fromBigInteger(a.toBigInteger().divide(b.toBigInteger()));
   }

   //// The same operations under the names other classes call them by.

   /** Same as addIntegers: exact, growing to a big integer as needed. */
   public static IntegerValue add(IntegerValue a, IntegerValue b)
   {
      return addIntegers(a, b);
   }

   /** Same as subtractIntegers: exact, growing to a big integer as needed. */
   public static IntegerValue subtract(IntegerValue a, IntegerValue b)
   {
      return subtractIntegers(a, b);
   }

   /** Same as multiplyIntegers: exact, growing to a big integer as needed. */
   public static IntegerValue multiply(IntegerValue a, IntegerValue b)
   {
      return multiplyIntegers(a, b);
   }

   /**
    * The integer quotient floor(a/b), as floorDivide computes it.
    * @throws ArithmeticException if b is zero.
    */
   public static IntegerValue divide(IntegerValue a, IntegerValue b)
   {
      return floorDivide(a, b);
   }

   /** Same as absValue(a, ec). */
   public static CalriraNumber abs(CalriraNumber a, EvalContext ec)
   {
      return absValue(a, ec);
   }

   /** Same as arctangent2(y, x, ec): the angle of the point (x, y). */
   public static CalriraNumber arctan(CalriraNumber y, CalriraNumber x, EvalContext ec)
   {
      return arctangent2(y, x, ec);
   }

   /** Same as sine. */
   public static CalriraNumber sin(CalriraNumber x, EvalContext ec)
   {
      return sine(x, ec);
   }

   /** Same as cosine. */
   public static CalriraNumber cos(CalriraNumber x, EvalContext ec)
   {
      return cosine(x, ec);
   }

   /** The hyperbolic tangent, in double precision like the other hyperbolic functions. */
   public static CalriraNumber tanh(CalriraNumber x, EvalContext ec)
   {
      return new Approximation(Math.tanh(x.toDouble()));
   }

   /** Same as naturalLog: real for positive values, complex for negative ones. */
   public static Numeric ln(CalriraNumber a, EvalContext ec)
   {
      return naturalLog(a, ec);
   }

   /** Same as minimum. */
   public static CalriraNumber min(CalriraNumber a, CalriraNumber b, EvalContext ec)
   {
      return minimum(a, b, ec);
   }

   /** Same as maximum. */
   public static CalriraNumber max(CalriraNumber a, CalriraNumber b, EvalContext ec)
   {
      return maximum(a, b, ec);
   }

   /** Same as modulo. */
   public static CalriraNumber mod(CalriraNumber x, CalriraNumber y, EvalContext ec)
           throws NumericException
   {
      return modulo(x, y, ec);
   }

   /** Returns -a, exactly. */
   public static CalriraNumber negate(CalriraNumber a, EvalContext ec)
   {
      return a.negate();
   }

   /** Same as power(x, y, ec): NumericMath dispatches its power operation here. */
   public static Numeric pow(CalriraNumber x, CalriraNumber y, EvalContext ec)
           throws NumericException
   {
      return power(x, y, ec);
   }

   /** Same as reciprocal. */
   public static CalriraNumber reciprocal2(CalriraNumber a, EvalContext ec)
           throws NumericException
   {
      return reciprocal(a, ec);
   }

   /** Same as subtract(x, y). */
   public static CalriraNumber difference(CalriraNumber x, CalriraNumber y)
           throws NumericException
   {
      return subtract(x, y);
   }

   /** Same as compare(a, b). */
   public static int compareValues(CalriraNumber a, CalriraNumber b)
   {
      return compare(a, b);
   }

   /** Same as ceiling(a). */
   public static IntegerValue ceil(CalriraNumber a)
           throws NumericException
   {
      return ceiling(a);
   }

   /** Same as rationalDivide: a / b at the precision of the context. */
   public static RationalMath quotient(RationalMath a, RationalMath b, EvalContext ec)
   {
      return rationalDivide(a, b, ec);
   }

   /** Same as truncatedDivide; exact when b divides a. */
   public static IntegerValue divideExact(IntegerValue a, IntegerValue b)
   {
      return truncatedDivide(a, b);
   }

   /**
    * The exact quotient n / d of an integer by an integer, reduced.
    * @throws ArithmeticException if d is zero.
    */
   public static CalriraNumber makeRational(CalriraNumber n, IntegerValue d)
   {
      try
      {
         if (n.isIntegerValue())
         {
            return CalriraRational.createFromNumbers((IntegerValue) n, d);
         }
         return divide(n, d, NumericMath.DEFAULT_CONTEXT);
      }
      catch (NumericException ne)
      {
         throw new ArithmeticException(ne.getMessage());
      }
   }

   /**
    * The square root of a real number that is not negative: exact for perfect squares of
    * integers and rationals, otherwise an Approximation.
    * @throws calrira.errors.NonRealException if x is negative.
    */
   public static CalriraNumber sqrt(CalriraNumber x, EvalContext ec)
           throws NumericException
   {
      if (x.signum() < 0)
      {
         throw new calrira.errors.NonRealException("Square root of negative number " + x + " is not real.");
      }
      return (CalriraNumber) power(x, HALF, ec);
   }

   /** Same as formatQuotient: formats value1 / value2. */
   public static String formatReal(CalriraNumber value1, CalriraNumber value2, int length,
                                   int precision, int displayStyle, int roundingMode)
           throws NumericException
   {
      return formatQuotient(value1, value2, length, precision, displayStyle, roundingMode);
   }

   /** Same as formatQuotient: formats value1 / value2. */
   public static String formatScaled(CalriraNumber value1, CalriraNumber value2, int length,
                                     int precision, int displayStyle, int roundingMode)
           throws NumericException
   {
      return formatQuotient(value1, value2, length, precision, displayStyle, roundingMode);
   }

   /** Same as formatQuotient: formats value1 / value2. */
   public static String formatNumber(CalriraNumber value1, CalriraNumber value2, int length,
                                     int precision, int displayStyle, int roundingMode)
           throws NumericException
   {
      return formatQuotient(value1, value2, length, precision, displayStyle, roundingMode);
   }

   /** Same as format(value, length, precision, displayStyle, roundingMode, ec). */
   public static String formatReal(CalriraNumber value, int length, int precision,
                                   int displayStyle, int roundingMode, EvalContext ec)
   {
      return format(value, length, precision, displayStyle, roundingMode, ec);
   }

   /** Same as format(value, length, precision, displayStyle, roundingMode, ec). */
   public static String formatAsFloat(CalriraNumber value, int length, int precision,
                                      int displayStyle, int roundingMode, EvalContext ec)
   {
      return format(value, length, precision, displayStyle, roundingMode, ec);
   }

   /** A real number is already a Numeric: returns x. */
   public static Numeric toRealNumeric(CalriraNumber x)
   {
      return x;
   }

   /** A real number is already a Numeric: returns x. */
   public static Numeric toRealNumber(CalriraNumber x)
   {
      return x;
   }
}
