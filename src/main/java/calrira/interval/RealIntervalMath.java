/*
 * Performs interval arithmetic on real intervals, where each interval has a lower and an upper
 * endpoint and may also carry a center value. Each public entry point that takes Numeric arguments
 * checks which operand is an interval and which is real, then sends the work to a typed routine.
 * Each typed routine works out the new endpoints from the inputs' endpoints. It computes a center
 * only when every interval input has one, then builds the result through an Interval factory
 * method. Sign tests of endpoints against zero or one decide which endpoint pairs give the minimum
 * and maximum for products, powers and two-argument arctangent. Undefined cases throw
 * IntervalMathException, among them complex results, divisors straddling zero, discontinuities and
 * empty intersections. The class keeps no mutable state, only constant sign codes and approximate
 * multiples of pi.
 */
package calrira.interval;

import calrira.errors.InvalidNumberException;
import calrira.errors.NonRealException;

/**
 * <P>This class provides math operations on real intervals using
 * interval arithmetic.
 **/
public class RealIntervalMath {

  //=======================================================================
  //== Definitions for sign indicators

  private final static int STRADDLE_ZERO = 0;
  /**
   * Sign codes returned by signOf. POSITIVE is returned whenever the lower endpoint has signum 0
   * or 1, so an interval such as [0,3] counts as POSITIVE. STRADDLE_ZERO means the lower endpoint
   * is negative and the upper one positive.
   */
  private final static int POSITIVE = 1;
  /**
   * NEGATIVE is returned when the lower endpoint is negative and the upper one is at most zero, so
   * [-2,0] counts as NEGATIVE. Its value equals the signum -1, which lets atan2IntervalByInterval
   * use the literal case -1 for it.
   */
  private final static int NEGATIVE = -1;
  /**
   * Returned only when a signum or compare result is not -1, 0 or 1. No switch in this class gives
   * it an endpoint pair of its own.
   */
  private final static int UNKNOWN_SIGN = -2;

  /**
   * Approximate values of pi and its negation. The atan2 routines return or clamp to these when an
   * endpoint lies exactly on an axis.
   */
  private final static Approximation PI     = new Approximation(Math.PI);
  private final static Approximation NEG_PI = new Approximation(-Math.PI);
  /**
   * HALF_PI is the divisor passed to quadrant by sin and cos. It and its negation are also the
   * fixed results of atan2IntervalByReal when the real argument is zero.
   */
  private final static Approximation HALF_PI     = new Approximation(Math.PI/2.0);
  private final static Approximation NEG_HALF_PI = new Approximation(-Math.PI/2.0);
  
  /**
   * TWO_PI is the width above which sin and cos return [-1,1] at once, and the shift applied in
   * the atan2 routines to move a bound onto the other branch.
   */
  private final static Approximation TWO_PI = new Approximation(Math.PI*2.0);

  //=======================================================================
  public static Numeric add(Numeric a, Numeric b, EvalContext context) throws NumericException {
    // Addition is commutative, so an interval with a real on either side goes to addReal with the
    // interval first. Two reals, or an interval with an operand that is neither interval nor real,
    // reach the throw below.
    if (a.isInterval()) {
      Interval aInterval = (Interval) a;
      if (b.isInterval()) {
        return addIntervals(aInterval, (Interval) b, context);
      }
      else if (b.isReal()) {
        return addReal(aInterval, (CalriraNumber) b, context);
      }
    }
    else if (b.isInterval()) {
      Interval bInterval = (Interval) b;
      if (a.isReal()) {
        return addReal(bInterval, (CalriraNumber) a, context);
      }
    }
    
    // Reached when neither branch above returned, for example when both arguments are real.
    throw new IntervalMathException("Unexpected types in RealIntervalMath.add:[" 
                                    + a + ", " + b + "]", true);
  }

  //=======================================================================
  public static Numeric multiply(Numeric a, Numeric b, EvalContext context) throws NumericException {
    // Mirrors add: multiplication is commutative, so a real on either side is handed to
    // multiplyByReal with the interval first.
    if (a.isInterval()) {
      Interval aInterval = (Interval) a;
      if (b.isInterval()) {
        return multiplyIntervals(aInterval, (Interval) b, context);
      }
      else if (b.isReal()) {
        return multiplyByReal(aInterval, (CalriraNumber) b, context);
      }
    }
    else if (b.isInterval()) {
      Interval bInterval = (Interval) b;
      if (a.isReal()) {
        return multiplyByReal(bInterval, (CalriraNumber) a, context);
      }
    }
    
    throw new IntervalMathException("Unexpected types in RealIntervalMath.multiply: [" 
                                    + a + ", " + b + "]", true);
  }
  
  //=======================================================================
  public static Numeric power(Numeric interval, Numeric power, 
                              EvalContext context) throws NumericException {
    // Power is not commutative, so unlike add and multiply there are three distinct targets:
    // interval^interval, interval^real and real^interval. Real^real falls to the throw.
    if (interval.isInterval()) {
      Interval intervalInterval = (Interval) interval;
      if (power.isInterval()) {
        return powerIntervals(intervalInterval, (Interval) power, context);
      }
      else if (power.isReal()) {
        return powerIntervalByReal(intervalInterval, (CalriraNumber) power, context);
      }
    }
    else if (power.isInterval()) {
      Interval powerInterval = (Interval) power;
      if (interval.isReal()) {
        return powerRealByInterval((CalriraNumber) interval, powerInterval, context);
      }
    }
    
    throw new IntervalMathException("Unexpected types in RealIntervalMath.power: [" 
                                    + interval + ", " + power + "]", true);
  }
  
  //=======================================================================
  public static Numeric addIntervals(Interval a, Interval b, EvalContext context) 
    throws NumericException {
    // Addition is increasing in both operands, so lower plus lower gives the new minimum and upper
    // plus upper gives the maximum. For example, [1,2]+[3,5] gives [4,7].
    CalriraNumber newMin = RealMath.add(a.lower(), b.lower(), 
                                      NumericMath.scientificContext);
    CalriraNumber newMax = RealMath.add(a.upper(), b.upper(),
                                      NumericMath.fixedContext);
    
    CalriraNumber aCenter = a.center();
    CalriraNumber bCenter = b.center();
    // A center is kept only if both inputs have one. Otherwise the result is built from the range
    // alone.
    if (aCenter == null || bCenter == null) {
      return Interval.fromRange(newMin, newMax, context);
    }
    
    CalriraNumber newCenter = RealMath.add(aCenter, bCenter, context);
    
    return Interval.withCenter(newMin, newCenter, newMax, context);
  }
  
  //=======================================================================
  public static Numeric subtract(Numeric a, Numeric b, EvalContext context) throws NumericException {
    // Subtraction is rewritten as a+(-b), so every case, its type checks and its errors go through
    // add.
    return RealIntervalMath.add(a, NumericMath.negate(b),
                                context);
  }
  
  //=======================================================================
  public static Numeric divide(Numeric a, Numeric b, EvalContext context) throws NumericException {
    // Division is rewritten as a*(1/b). The reciprocal is taken first, so any failure in inverting
    // b happens before multiply is called.
    return RealIntervalMath.multiply(a,
                                     NumericMath.reciprocal(b, context),
                                     context);
  }

  //=======================================================================
  /**
   * Returns a new interval that represents the reciprocal of the
   * specified interval.
   */
  public static Numeric reciprocal(Interval in,
                                   EvalContext context) throws NumericException {
    
    // Only a strict straddle, with the lower endpoint below zero and the upper above it, is
    // rejected here. An interval such as [0,2] is classed POSITIVE and goes on to
    // RealMath.reciprocal with a zero endpoint.
    if (RealIntervalMath.signOf(in) == STRADDLE_ZERO) {
      // TODO:  Could return complex interval here.
      throw new IntervalMathException("Dividing by interval " + in.toString() + 
                                      " containing zero.", false);
    }

    CalriraNumber center = in.center();
    // On an interval of one sign, 1/x falls as x grows, so the upper endpoint gives the smaller
    // result. For example, [2,4] gives [0.25,0.5], and [-4,-2] gives [-0.5,-0.25].
    CalriraNumber smallTerm = RealMath.reciprocal(in.upper(),
                                                NumericMath.scientificContext);
    CalriraNumber bigTerm = RealMath.reciprocal(in.lower(),
                                              NumericMath.fixedContext);
    
    if (center == null) {
      return Interval.fromRange(smallTerm, bigTerm, context);
    }
    else {
      return Interval.withCenter(smallTerm, RealMath.reciprocal(center, context), 
                                 bigTerm, context);
    }
  }
  
  //=======================================================================
  public static Numeric powerIntervalByReal(Interval a, CalriraNumber b, 
                                            EvalContext context) throws NumericException {
    // There are two paths. Integer exponents get exact endpoint handling that depends on whether
    // the exponent is odd or even. If that path returns nothing or throws InvalidNumberException,
    // control falls to the general path for non-negative bases. A NonRealException from either
    // path becomes an IntervalMathException.
    try {
      // First, check for integer powers.

      try {
        if (b.isInteger()) {
          Numeric lower = null;
          Numeric upper = null;
          // The exponent is cast to IntegerValue here, so isInteger is relied on to mean that cast
          // is valid.
          int pInt = ((IntegerValue) b).intValue();

          // A negative exponent is reduced to the reciprocal of the positive power, which goes
          // back through power and so back into this method. For example, [2,4]^-2 becomes
          // 1/[4,16], which is [1/16,1/4].
          if (pInt < 0) {
            // Simple negative test
            return NumericMath.reciprocal(power(a, IntegerValue.of(-pInt), context), 
                                           context);
          }
          else if (pInt >= 0) {
            // Despite its name, this flag is true whenever the lower endpoint is negative, which
            // includes intervals lying wholly below zero.
            boolean aStraddleZero = a.lower().signum() < 0;
            boolean evenInteger = (pInt & 1) == 0;

            // An odd power is increasing everywhere, and any power is increasing on a non-negative
            // base, so the endpoints map straight across. For example, [-2,3]^3 gives [-8,27].
            if (!evenInteger || !aStraddleZero) {
              lower = RealMath.power(a.lower(), b, NumericMath.scientificContext);
              upper = RealMath.power(a.upper(), b, NumericMath.fixedContext);
            }
            else {
              // Here the exponent is even and the lower endpoint is negative. When the upper
              // endpoint is at most zero, the whole interval is non-positive and the even power
              // falls as x grows, so the endpoints swap. For example, [-3,-1]^2 gives [1,9].
              if (!evenInteger || a.upper().signum() <= 0) {
                lower = RealMath.power(a.upper(), b, NumericMath.scientificContext);
                upper = RealMath.power(a.lower(), b, NumericMath.fixedContext);
              }
              else {
                // The remaining case is an even power of an interval with the lower endpoint below
                // zero and the upper above it. The minimum is zero and the maximum is the largest
                // absolute endpoint raised to the power. For example, [-2,3]^2 gives [0,9].
                int signOfInterval = RealIntervalMath.signOf(a);
            
                if (evenInteger && signOfInterval == STRADDLE_ZERO) {
                  lower = Constants.ZERO;
                  upper = RealMath.power(magnitude(a, NumericMath.shortFixedContext), b,
                                         NumericMath.shortFixedContext);
                }
              }
            }

            // The lower bound is still null only if none of the integer branches produced a
            // result. In that case, control falls out to the general path below.
            if (lower != null) {
              // A result was found -- return an appropriate value.

              CalriraNumber center = a.center();
            
              if (center != null) {
                return Interval.withCenterChecked(lower, RealMath.power(center, b, context), 
                                                  upper, context);
              }
              else {
                return Interval.fromEndpoints(lower, upper, context);
              }
            }
          }
        }
      }
      catch (InvalidNumberException e) {
        // Fall through to the general case below.
      }

      // General path for non-integer exponents, or for integer cases that produced no result. Only
      // non-negative bases are accepted.
      CalriraNumber center = a.center();

      // Any base interval with a negative lower endpoint is rejected here, whatever the exponent.
      // Odd and even integer powers of such intervals were handled above and only arrive here if
      // that code threw or found nothing.
      if (RealMath.compare(a.lower(), Constants.ZERO, context) < 0) {
        if (b.isInteger()) {
        }

        throw new IntervalMathException("RealIntervalMath.powerIntervalByReal would return complex number for this range: "
                                        + a.toString() + "^" + b.toString(), false);
      }

      Numeric lower;
      Numeric upper;

      // For a non-negative base, x^b rises with x when b is at least zero and falls when b is
      // negative. For example, [4,9]^0.5 gives [2,3], and [4,9]^-0.5 takes 9 for the lower bound
      // and 4 for the upper, giving [1/3,0.5].
      if (b.signum() >= 0) {
        lower = RealMath.power(a.lower(), b, NumericMath.shortScientificContext);
        upper = RealMath.power(a.upper(), b, NumericMath.shortFixedContext);
      }
      else {
        lower = RealMath.power(a.upper(), b, NumericMath.shortScientificContext);
        upper = RealMath.power(a.lower(), b, NumericMath.shortFixedContext);
      }
            
      if (center == null) {
        return Interval.fromEndpoints(lower, upper, context);
      }
      else {
        return Interval.withCenterChecked(lower, RealMath.power(center, b, context), 
                                          upper, context);
      }
    }
    catch(NonRealException e) {
      // Any NonRealException raised inside the outer try, on either path, is turned into a
      // non-complex failure naming both operands.
      throw new IntervalMathException("RealIntervalMath.power not implemented for this range:" +
                                      a.toString() + "^" + b.toString(), false);
    }
  }

  //=======================================================================
  public static Numeric powerRealByInterval(CalriraNumber a, Interval b, 
                                            EvalContext context) throws NumericException {
    try {
        Numeric lower;
        Numeric upper;

        // For a base of one or more, a^x rises with the exponent, so the exponent's lower endpoint
        // gives the minimum. For example, 2^[1,3] gives [2,8].
        if (RealMath.compare(a, Constants.ONE, context) >= 0) {
          lower = RealMath.power(a, b.lower(), NumericMath.shortScientificContext);
          upper = RealMath.power(a, b.upper(), NumericMath.shortFixedContext);
        }
        else {
          // A base of zero or below is rejected. This test comes after the check against one, so
          // only bases below one reach it.
          if (RealMath.compare(a, Constants.ZERO, context) <= 0) {
            throw new IntervalMathException("RealIntervalMath.powerRealByInterval would return complex number for this range: "
                                            + a.toString() + "^" + b.toString(), false);
          }

          // For a base between zero and one, a^x falls as the exponent grows, so the endpoints
          // swap. For example, 0.5^[1,3] gives [0.125,0.5].
          lower = RealMath.power(a, b.upper(), NumericMath.shortScientificContext);
          upper = RealMath.power(a, b.lower(), NumericMath.shortFixedContext);
        }
            
        // The only interval here is the exponent, so its center alone decides whether the result
        // gets a center.
        CalriraNumber center = b.center();

        if (center != null) {
          return Interval.withCenter(lower, RealMath.power(a, center, context), upper, 
                                     context);
        }
        else {
          return Interval.fromBounds(lower, upper, context);
        }
    }
    catch(NonRealException e) {
      throw new IntervalMathException("RealIntervalMath.power not implemented for this range: "
                                      + a.toString() + "^" + b.toString(), false);
    }
  }
  
  //=======================================================================
  public static Numeric multiplyIntervals(Interval a, Interval b, EvalContext context) 
    throws NumericException {
    // The signs of both factors pick which endpoint products are the extremes. x1*y1 becomes the
    // minimum, computed with the scientific context, and x2*y2 becomes the maximum, computed with
    // the fixed context. Only the case where both intervals straddle zero needs two candidates for
    // each extreme.
    int aSign = RealIntervalMath.signOf(a);
    int bSign = RealIntervalMath.signOf(b);
    
    CalriraNumber newMin = null;
    CalriraNumber newMax = null;
    CalriraNumber x1 = null;
    CalriraNumber y1 = null;
    CalriraNumber x2 = null;
    CalriraNumber y2 = null;

    boolean foundWindow = false;

    // The outer switch uses a's sign and the inner switch uses b's sign. Each case sets the pair
    // for the minimum (x1,y1) and the pair for the maximum (x2,y2).
    switch (aSign) {
      case STRADDLE_ZERO: {
        switch (bSign) {
          // In this case a straddles zero and b is non-positive. For example, [-2,3]*[-4,-1]: the
          // minimum is 3*-4=-12 and the maximum is -2*-4=8.
          case NEGATIVE: {
            x2 = a.lower();
            y2 = b.lower();
            x1 = a.upper();
            y1 = b.lower();
            break;
          }

          // When both intervals straddle zero, the maximum is the larger of the two same-sign
          // products and the minimum is the smaller of the two mixed-sign products. For example,
          // [-1,2]*[-3,4] gives max(3,8)=8 and min(-4,-6)=-6.
          case STRADDLE_ZERO: {
            // If both intervals straddle zero, we need to do something special
            // here.  We pick the min and max out from four combinations.

            foundWindow = true;
            newMax = RealMath.max(RealMath.multiply(a.lower(), b.lower(),
                                                    NumericMath.fixedContext),
                                  RealMath.multiply(a.upper(), b.upper(),
                                                    NumericMath.fixedContext),
                                  context);
            newMin = RealMath.min(RealMath.multiply(a.lower(), b.upper(),
                                                    NumericMath.scientificContext),
                                  RealMath.multiply(a.upper(), b.lower(),
                                                    NumericMath.scientificContext),
                                  context);
            break;
          }

          // In this case a straddles zero and b is non-negative. For example, [-2,3]*[1,4]: the
          // minimum is -2*4=-8 and the maximum is 3*4=12.
          case POSITIVE: {
            x1 = a.lower();
            y1 = b.upper();
            x2 = a.upper();
            y2 = b.upper();
            break;
          }
        }
        break;
      }

      case NEGATIVE: {
        switch (bSign) {
          // Both factors are non-positive here. For example, [-3,-1]*[-5,-2]: the maximum is
          // -3*-5=15 and the minimum is -1*-2=2.
          case NEGATIVE: {
            x2 = a.lower();
            y2 = b.lower();
            x1 = a.upper();
            y1 = b.upper();
            break;
          }

          // In this case a is non-positive and b straddles zero. For example, [-3,-1]*[-2,4]: the
          // maximum is -3*-2=6 and the minimum is -3*4=-12.
          case STRADDLE_ZERO: {
            x2 = a.lower();
            y2 = b.lower();
            x1 = a.lower();
            y1 = b.upper();
            break;
          }

          // In this case a is non-positive and b non-negative. For example, [-3,-1]*[2,5]: the
          // maximum is -1*2=-2 and the minimum is -3*5=-15.
          case POSITIVE: {
            x2 = a.upper();
            y2 = b.lower();
            x1 = a.lower();
            y1 = b.upper();
            break;
          }
        }
        break;
      }

      case POSITIVE: {
        switch (bSign) {
          // In this case a is non-negative and b non-positive. For example, [1,3]*[-5,-2]: the
          // maximum is 1*-2=-2 and the minimum is 3*-5=-15.
          case NEGATIVE: {
            x2 = a.lower();
            y2 = b.upper();
            x1 = a.upper();
            y1 = b.lower();
            break;
          }

          // In this case a is non-negative and b straddles zero. For example, [1,3]*[-2,4]: the
          // maximum is 3*4=12 and the minimum is 3*-2=-6.
          case STRADDLE_ZERO: {
            x2 = a.upper();
            y2 = b.upper();
            x1 = a.upper();
            y1 = b.lower();
            break;
          }

          // Both factors are non-negative here. For example, [1,3]*[2,5]: the minimum is 1*2=2 and
          // the maximum is 3*5=15.
          case POSITIVE: {
            x2 = a.upper();
            y2 = b.upper();
            x1 = a.lower();
            y1 = b.lower();
            break;
          }
        }
        break;
      }

      default: {
        // This checks the unknown sign, but that shouldn't ever run.
        break;
      }
    }

    // The double-straddle case has already set both extremes directly, so only the other cases
    // multiply their chosen pairs.
    if (!foundWindow) {
      newMin = RealMath.multiply(x1, y1, NumericMath.scientificContext);
      newMax = RealMath.multiply(x2, y2, NumericMath.fixedContext);
    }

    // As in addIntervals, a center is propagated only when both factors carry one, and it is the
    // plain product of the two centers.
    CalriraNumber aCenter = a.center();
    CalriraNumber bCenter = b.center();
    if (aCenter == null || bCenter == null) {
      return Interval.fromRange(newMin, newMax, context);
    }
    
    CalriraNumber newCenter = RealMath.multiply(aCenter, bCenter, context);
    return Interval.withCenter(newMin, newCenter, newMax, context);
  }

  //=======================================================================
  public static Numeric powerIntervals(Interval a, Interval b, EvalContext context) 
    throws NumericException {

    // A negative number raised to a noninteger power is imaginary.
    // TODO:  Implement imaginary intervals?  Max and min could be correct,
    // but likely will look weird.

    // TODO:  Implement this:
    // In addition, zero to any negative power is undefined.

    int aSign = signAgainstOne(a, context);
    // The base is classed against one rather than zero, because whether x^y grows or shrinks with
    // y depends on x being above or below one. STRADDLE_ZERO here means the base straddles one,
    // NEGATIVE means it lies at or below one, and POSITIVE means its lower endpoint is at least
    // one.
    int bSign = RealIntervalMath.signOf(b);
    
    boolean foundMinAndMax = false;

    CalriraNumber x1 = null;
    CalriraNumber y1 = null;
    CalriraNumber x2 = null;
    CalriraNumber y2 = null;

    Numeric min = null;
    Numeric max = null;

    // Only non-negative bases are accepted, so every case below has a base in [0, infinity).
    if (a.lower().signum() < 0) {
      throw new IntervalMathException("RealIntervalMath.powerIntervals would return complex number for this range: "
                                      + a.toString() + "^" + b.toString(), false);
    }

    switch (aSign) {
      // Base intervals in this group contain values on both sides of one.
      case STRADDLE_ZERO: {
        switch (bSign) {
          case NEGATIVE: {
            x2 = a.lower();
            y2 = b.lower();
            x1 = a.upper();
            y1 = b.lower();
            break;
          }

          // When the base straddles one and the exponent straddles zero, either endpoint pair can
          // give an extreme, so both candidates are computed and compared, as in the
          // double-straddle case of multiplyIntervals.
          case STRADDLE_ZERO: {
            foundMinAndMax = true;
            
            min = RealMath.min((CalriraNumber) RealMath.power(a.lower(), b.upper(),
                                                            NumericMath.shortScientificContext),
                               (CalriraNumber) RealMath.power(a.upper(), b.lower(),
                                                            NumericMath.shortScientificContext),
                               context);

            max = RealMath.max((CalriraNumber) RealMath.power(a.lower(), b.lower(),
                                                            NumericMath.shortFixedContext),
                               (CalriraNumber) RealMath.power(a.upper(), b.upper(),
                                                            NumericMath.shortFixedContext),
                               context);

            break;
          }

          // In this case the base straddles one and the exponent is non-negative. For example,
          // [0.5,2]^[1,3]: the minimum is 0.5^3=0.125 and the maximum is 2^3=8.
          case POSITIVE: {
            x2 = a.upper();
            y2 = b.upper();
            x1 = a.lower();
            y1 = b.upper();
            break;
          }

          case UNKNOWN_SIGN:
          default: {
            break;
          }
        }
        break;
      }

      // The whole base interval lies at or below one here, so raising it to a larger exponent
      // makes it smaller.
      case NEGATIVE: {
        switch (bSign) {
          case NEGATIVE: {
            // TODO:  This should decide whether the exponent is odd or even.
            // TODO:  If the exponent is even, then we don't get a negative number
            // TODO:  so the max should be chosen differently.

            x2 = a.lower();
            y2 = b.lower();
            x1 = a.upper();
            y1 = b.upper();
            break;
          }

          case STRADDLE_ZERO: {
            x2 = a.lower();
            y2 = b.lower();
            x1 = a.lower();
            y1 = b.upper();
            break;
          }

          // In this case the base is at most one and the exponent non-negative. For example,
          // [0.25,0.5]^[1,2]: the maximum is 0.5^1=0.5 and the minimum is 0.25^2=0.0625.
          case POSITIVE: {
            // TODO:  This should decide whether exponent is odd or not.
            x2 = a.upper();
            y2 = b.lower();
            x1 = a.lower();
            y1 = b.upper();
            break;
          }

          default:
          case UNKNOWN_SIGN: {
            break;
          }
        }
        break;
      }

      // The whole base interval lies at or above one here, so raising it to a larger exponent
      // makes it larger.
      case POSITIVE: {
        switch (bSign) {
          case NEGATIVE: {
            x2 = a.lower();
            y2 = b.upper();
            x1 = a.upper();
            y1 = b.lower();
            break;
          }

          case STRADDLE_ZERO: {
            x2 = a.upper();
            y2 = b.upper();
            x1 = a.upper();
            y1 = b.lower();
            break;
          }

          // In this case the base is at least one and the exponent non-negative. For example,
          // [2,3]^[1,2]: the minimum is 2^1=2 and the maximum is 3^2=9.
          case POSITIVE: {
            x2 = a.upper();
            y2 = b.upper();
            x1 = a.lower();
            y1 = b.lower();
            break;
          }

          default:
          case UNKNOWN_SIGN: {
            break;
          }
        }
        break;
      }

      default:
      case UNKNOWN_SIGN: {
        // This checks the unknown sign, but that shouldn't ever run.
        break;
      }
    }

    // Only the case where the base straddles one and the exponent straddles zero has already set
    // min and max. Every other case raises its chosen pairs here.
    if (!foundMinAndMax) {
      min = RealMath.power(x1, y1, NumericMath.shortScientificContext);
      max = RealMath.power(x2, y2, NumericMath.shortFixedContext);
    }

    CalriraNumber aCenter = a.center();
    CalriraNumber bCenter = b.center();
      
    Numeric newCenter;

    // Only the result construction and the center power lie inside this try. A NonRealException
    // from the endpoint powers above is not caught here.
    try {
      if (aCenter == null || bCenter == null) {
        return Interval.fromBounds(min, max, context);
      }

      newCenter = RealMath.power(aCenter, bCenter, context);
      return Interval.withCenter(min, newCenter, max, context);
    }
    catch(NonRealException e) {
      throw new IntervalMathException("RealIntervalMath.power threw NotRealException for this range: " +
                                      a.toString() + "^" + b.toString() + "\n " + e.getMessage(),
                                      false);
    }
  }

  //=======================================================================
  public static Numeric addReal(Interval i, CalriraNumber f, EvalContext context) 
    throws NumericException {
    // Adding a constant shifts both endpoints, and the center if present, by the same amount. For
    // example, [1,2]+3 gives [4,5].
    CalriraNumber newMin = RealMath.add(i.lower(), f, NumericMath.scientificContext);
    CalriraNumber newMax = RealMath.add(i.upper(), f, NumericMath.fixedContext);
    CalriraNumber center = i.center();

    if (center == null) {
      return Interval.fromRange(newMin, newMax, context);
    }

    CalriraNumber newCenter = RealMath.add(center, f, context);
    return Interval.withCenter(newMin, newCenter, newMax, context);    
  }
  
  //=======================================================================
  public static Numeric multiplyByReal(Interval i, CalriraNumber f, EvalContext context) 
    throws NumericException {

    // Each endpoint and the center are multiplied by f. The lower product uses the scientific
    // context and the upper product the fixed context, matching the other routines.
    CalriraNumber newMin = RealMath.multiply(i.lower(), f, NumericMath.scientificContext);
    CalriraNumber newMax = RealMath.multiply(i.upper(), f, NumericMath.fixedContext);
    CalriraNumber center = i.center();
    
    if (center == null) {
      return Interval.fromRange(newMin, newMax, context);
    }
    
    CalriraNumber newCenter = RealMath.multiply(center, f, context);

    return Interval.withCenter(newMin, newCenter, newMax, context);
  }
  
  //=======================================================================
  public static Numeric abs(Interval i, EvalContext context) throws NumericException {
    // The interval's sign alone decides the result. A POSITIVE interval is returned unchanged, not
    // copied.
    switch (RealIntervalMath.signOf(i)) {
      case POSITIVE:
        // i is already nonnegative.
        return i;

      case NEGATIVE: {
        // i is negative, so return its negation.
        return i.negate();
      }

      // For an interval straddling zero, the minimum of |x| is zero and the maximum is the larger
      // of -lower and upper. For example, [-3,2] gives [0,3], and the center becomes the absolute
      // value of the old center.
      case STRADDLE_ZERO: {
        CalriraNumber center = i.center();
        CalriraNumber min = Constants.ZERO;
        CalriraNumber max = RealMath.max(i.lower().negate(), i.upper(), context);

        if (center == null) {
          return Interval.fromRange(min, max, context);
        }

        return Interval.withCenter(min, RealMath.abs(center, context), max, context);
      }

      // Reached only for UNKNOWN_SIGN. This path prints to standard error and returns null instead
      // of throwing, so callers receive a null result.
      default: {
        System.err.println("Error in RealIntervalMath.abs");
        return null;        
      }
    }
  }

  //=======================================================================
  public static CalriraNumber magnitude(Interval i, 
                                              EvalContext context) {

    // Largest absolute endpoint, using the fixed context for each absolute value. For example,
    // [-3,2] gives 3. powerIntervalByReal uses it for even powers of intervals that straddle zero.
    return RealMath.max(RealMath.abs(i.lower(), NumericMath.fixedContext), 
                        RealMath.abs(i.upper(), NumericMath.fixedContext),
                        context);
  }

  //=======================================================================
  public static CalriraNumber mignitude(Interval i, 
                                              EvalContext context) {

    // This is the smallest absolute endpoint, also for an interval crossing zero. Example: [-3,2]
    // gives 2.
    return RealMath.min(RealMath.abs(i.lower(), NumericMath.scientificContext), 
                        RealMath.abs(i.upper(), NumericMath.scientificContext),
                        context);
  }
  
  //=======================================================================
  private final static boolean containsZero(Interval i) {
    // True exactly when lower <= 0 <= upper, so intervals that only touch zero at an endpoint,
    // such as [0,4] or [-2,0], count as containing it.
    if (i.lower().signum() > 0) {
      return false;
    }
    else if (i.upper().signum() >= 0) {
      return true;
    }

    return false;
  }
  
  //=======================================================================
  /**
   * Returns whether the specified domain is entirely NONNEGATIVE,
   * entirely NEGATIVE, or STRADDLES ZERO
   */
  private final static int signOf(Interval i) {
    // Classifies the interval by the signum of its lower endpoint and, when that is negative, by
    // the signum of its upper endpoint. Any lower endpoint of zero or above gives POSITIVE without
    // looking at the upper endpoint.
    switch (i.lower().signum()) {
      case -1:
        switch (i.upper().signum()) {
          case -1:
          case 0:
            return NEGATIVE;
          case 1:
            return STRADDLE_ZERO;
          default:
            return UNKNOWN_SIGN;
        }
      case 0:
      case 1:
        return POSITIVE;
      default:
        return UNKNOWN_SIGN;
    }
  }
  
  //=======================================================================
  private final static int signAgainstOne(Interval i, EvalContext context) {
    // Same shape as signOf, but it compares both endpoints with one instead of zero and reuses the
    // same codes. For example, [0.5,2] gives STRADDLE_ZERO, [0.2,1] gives NEGATIVE and [1,4] gives
    // POSITIVE. Compare results other than -1, 0 or 1 yield UNKNOWN_SIGN.
    switch (RealMath.compare(i.lower(), Constants.ONE, context)) {      
      case -1:
        switch (RealMath.compare(i.upper(), Constants.ONE, context)) {
          case -1:
          case 0:
            return NEGATIVE;
          case 1:
            return STRADDLE_ZERO;
          default:
            return UNKNOWN_SIGN;
        }
      case 0:
      case 1:
        return POSITIVE;
      default:
        return UNKNOWN_SIGN;
    }
  }
  
  //=======================================================================
  public static Numeric ln(Interval a, EvalContext context) throws NumericException {
    // TODO:  This isn't implemented right.  ln(0) is -infinity, but we
    // can't return that.  Need to use complex numbers here.

    Numeric lower = RealMath.ln(a.lower(), NumericMath.shortScientificContext);
    // ln rises with its argument, so each endpoint maps to the same end. The endpoint logarithms
    // are taken before the try, so only the construction and the center logarithm are covered by
    // the NonRealException handler.
    Numeric upper = RealMath.ln(a.upper(), NumericMath.shortFixedContext);
    CalriraNumber center = a.center();

    try {
      if (center == null) {
        return Interval.fromEndpoints(lower, upper, context);
      }
      else {
        return Interval.withCenterChecked(lower, RealMath.ln(center, context),
                                          upper, context);
      }
    }
    catch(NonRealException e) {
      throw new IntervalMathException("RealIntervalMath.ln:  Passed interval that produced non-real values: "
                                      + a.toString(), false);
    }
  }

  //=======================================================================
  public static Numeric exp(Interval a, EvalContext context) throws NumericException {
    // exp rises with its argument, so the lower endpoint gives the lower bound. For example, [0,1]
    // gives roughly [1,2.718].
    CalriraNumber lower = RealMath.exp(a.lower(), NumericMath.shortScientificContext);
    CalriraNumber upper = RealMath.exp(a.upper(), NumericMath.shortFixedContext);
    CalriraNumber center = a.center();

    try {
      if (center == null) {
        return Interval.fromEndpoints(lower, upper, context);
      }
      else {
        return Interval.withCenterChecked(lower, RealMath.exp(center, context),
                                          upper, context);
      }
    }
    catch(NonRealException e) {
      throw new IntervalMathException("RealIntervalMath.exp:  Passed interval that produced non-real values: "
                                      + a.toString(), false);
    }
  }

  // TODO:  compareIntervalWithReal, compareRealWithInterval, and
  // compareIntervals should be private.

  //= Top-level compare routines

  //=======================================================================
  public static int compare(Numeric a, Numeric b, EvalContext context) throws IntervalMathException, IncomparableException {
    // Dispatches on which side is the interval. Each target returns -1 or 1 only when the operands
    // do not overlap and otherwise throws IncomparableException, so this method never returns 0.
    if (a.isInterval()) {
      if (b.isInterval()) {
        return compareIntervals((Interval) a, (Interval) b, context);
      }
      else if (b.isReal()) {
        return compareIntervalWithReal((Interval) a, (CalriraNumber) b, context);
      }
    }
    else if (b.isInterval()) {
      if (a.isReal()) {
        return compareRealWithInterval((CalriraNumber) a, (Interval) b, context);
      }
    }
    
    throw new IntervalMathException("RealIntervalMath.compare: Unexpected arguments to compare: "
                                    + a.toString() + ", " + b.toString(), true);
  }
  
  //= Internal comparison routines

  //=======================================================================
  /**
   * Compares two numbers where one is interval and the other is real.  Returns
   * -1 or 1 if the interval lies wholly below or above the value, and throws
   * an IncomparableException if the value is in the interval.
   */
  public static int compareIntervalWithReal(Interval i, CalriraNumber f, EvalContext context) 
    throws IncomparableException {
    // First, check for wholly less-than case:
    if (RealMath.compare(i.upper(), f, context) < 0)
      return -1;

    // Second, check for wholly greater-than case:
    if (RealMath.compare(i.lower(), f, context) > 0) {
      // Reached only when the interval lies wholly above f. An f equal to either endpoint fails
      // both tests and is incomparable. For example, [1,3] against 3 throws.
      return 1;
    }

    // Third, it's in the interval.
    throw new IncomparableException(i, f);
  }

  //=======================================================================
  /**
   * Compares two numbers where one is interval and the other is real.  Returns
   * -1 or 1 if the value lies wholly below or above the interval, and throws
   * an IncomparableException if the value is in the interval.
   */
  public static int compareRealWithInterval(CalriraNumber f, Interval i, EvalContext context) 
    throws IncomparableException {
    // First, check for wholly less-than case:
    if (RealMath.compare(f, i.lower(), context) < 0)
      return -1;

    // Second, check for wholly greater-than case:
    if (RealMath.compare(f, i.upper(), context) > 0) {
      // Reached when f is strictly above the upper endpoint. Equality with an endpoint throws, as
      // in compareIntervalWithReal.
      return 1;
    }

    // Third, it's in the interval.
    throw new IncomparableException(f, i);
  }

  //=======================================================================
  /**
   * Compares two intervals.  Returns -1 or 1 if they don't overlap, and
   * throws an IncomparableException if they overlap.
   */
  public static int compareIntervals(Interval a, Interval b, EvalContext context) 
    throws IncomparableException {
    // First, check for total less-than case:
    if (RealMath.compare(a.upper(), b.lower(), context) < 0) {
      // The tests are strict, so intervals that share an endpoint count as overlapping. For
      // example, [1,3] against [3,4] fails both tests and throws IncomparableException.
      return -1;
    }

    // Second, check for total greater-than case:
    if (RealMath.compare(a.lower(), b.upper(), context) > 0) {
      return 1;
    }

    // Third, they overlap.
    throw new IncomparableException(a, b);
  }

  //=======================================================================
  public static Numeric sin(Interval a, EvalContext context) throws NumericException {
    // For widths over one full period, the result is [-1,1]. Otherwise the range is found in two
    // steps: the quadrants of the endpoints show whether a peak or trough lies inside, and the
    // endpoint sines fill in any bound not fixed at 1 or -1.
    CalriraNumber min = null;
    CalriraNumber max = null;

    CalriraNumber lower = a.lower();
    CalriraNumber upper = a.upper();

    // TODO:  Check to make sure that intermediate values of  sin(lower), sin(x),
    // and sin(upper) aren't larger or smaller than sin(lower) and sin(upper)
    
    if (RealMath.compare(RealMath.subtract(upper, lower, context), 
                          TWO_PI, context) > 0) {
      // A width of exactly two pi does not take this branch and goes through the quadrant analysis
      // below.
      min = Constants.NEG_ONE;
      max = Constants.ONE;
    }
    else {
      // quadrant floors the quotient, so values in [0, pi/2) fall in quadrant 0 and values in
      // [-pi/2, 0) in quadrant -1. The index arithmetic below relies on that mapping.
      int lowerQuadrant = quadrant(lower, HALF_PI, context);
      int upperQuadrant = quadrant(upper, HALF_PI, context);

      // Reduce the quadrants to 0..3, and move the upper one past the
      // lower one when the interval wraps around.
      int lowerIndex = lowerQuadrant % 4;
      // In Java, % keeps the sign of the dividend, so -1 % 4 is -1. Adding 4 maps it to quadrant
      // index 3.
      if (lowerIndex < 0) lowerIndex += 4;
      int upperIndex = upperQuadrant % 4;
      if (upperIndex < 0) upperIndex += 4;

      // When the upper endpoint lands in a later turn with a smaller or equal index, adding 4
      // keeps upperIndex above lowerIndex. For example, [5,7] has quadrants 3 and 4, which become
      // indices 3 and 0, and then 3 and 4.
      if (lowerQuadrant != upperQuadrant && lowerIndex >= upperIndex) 
        upperIndex += 4;

      // Check whether the interval passes through a peak or a trough.

      boolean maxHit = (lowerIndex == 0 && upperIndex >= 1)
        || (lowerIndex >= 1 && upperIndex >= 5);

      // A trough lies at the start of index 3, and again at the start of 7 after a wrap. For
      // example, [3,5] has indices 1 and 3, so minHit is true and the minimum becomes -1.
      boolean minHit = (lowerIndex <= 2 && upperIndex >= 3) 
        || (lowerIndex <= 6 && upperIndex >= 7);

      // A peak lies at the start of index 1, or at the start of 5 after a wrap. For example,
      // [0.5,2] has indices 0 and 1, so maxHit is true. Its minimum then comes from the endpoints:
      // min(sin 0.5, sin 2.0), about 0.479.
      if (maxHit)
        max = Constants.ONE;

      if (minHit)
        min = Constants.NEG_ONE;

      // Endpoint sines are computed in double precision and are used only for bounds not already
      // pinned at 1 or -1.
      double lowerd = java.lang.Math.sin(lower.toDouble());
      double upperd = java.lang.Math.sin(upper.toDouble());
      double mind = java.lang.Math.min(lowerd, upperd);
      double maxd = java.lang.Math.max(lowerd, upperd);
      
      // The product with ONE converts the double to a CalriraNumber, using the scientific context
      // for the lower bound and the fixed context for the upper.
      if (min == null) {
        min = RealMath.multiply(Constants.ONE, new Approximation(mind), 
                                  NumericMath.scientificContext);
      }
      
      if (max == null) {
        max = RealMath.multiply(Constants.ONE, new Approximation(maxd), 
                                  NumericMath.fixedContext);
      }
    }
    
    // The center, when present, is the sine of the old center and is passed to withCenterSigned
    // together with the bounds.
    CalriraNumber center = a.center();
    if (center == null) {
      return Interval.fromBounds(min, max, context);
    }
    
    return Interval.withCenterSigned(min, RealMath.sine(center, context), 
                                     max, context);
  }
  
  //=======================================================================
  public static Numeric cos(Interval a, EvalContext context) throws NumericException {
    // Uses the same period test and quadrant indexing as sin, but cosine has its peak where sine
    // has index 0 and its trough at index 2. The endpoint cosines are computed with the caller's
    // context instead of in double precision.
    CalriraNumber min = null;
    CalriraNumber max = null;

    CalriraNumber lower = a.lower();
    CalriraNumber upper = a.upper();

    // TODO:  Check to make sure that intermediate values of  cos(lower), cos(x),
    // and cos(upper) aren't larger or smaller than cos(lower) and cos(upper)
    
    if (RealMath.compare(RealMath.subtract(upper, lower, context), 
                          TWO_PI, context) > 0) {
      min = Constants.NEG_ONE;
      max = Constants.ONE;
    }
    else {
      int lowerQuadrant = quadrant(lower, HALF_PI, context);
      int upperQuadrant = quadrant(upper, HALF_PI, context);

      // Reduce the quadrants to 0..3, and move the upper one past the
      // lower one when the interval wraps around.
      int lowerIndex = lowerQuadrant % 4;
      if (lowerIndex < 0) lowerIndex += 4;
      int upperIndex = upperQuadrant % 4;
      if (upperIndex < 0) upperIndex += 4;

      if (lowerQuadrant != upperQuadrant && lowerIndex >= upperIndex) 
        upperIndex += 4;

      // Check whether the interval passes through a peak or a trough.

      boolean maxHit = upperIndex >= 4;

      // A trough lies at the start of index 2, and again at the start of 6 after a wrap. For
      // example, [1,4] has indices 0 and 2, so minHit is true and the minimum becomes -1.
      boolean minHit = (lowerIndex <= 1 && upperIndex >= 2) 
        || (lowerIndex >= 2 && upperIndex >= 6);

      // Both endpoint cosines are computed on every path through this branch, even when both
      // extremes end up pinned to -1 and 1.
      CalriraNumber cosLower = RealMath.cos(lower, context);
      CalriraNumber cosUpper = RealMath.cos(upper, context);
      
      // Any interval whose upper index reaches 4 after wrapping crosses a multiple of two pi,
      // where cosine peaks. For example, [5,7] has indices 3 and 4, so the maximum is 1 and the
      // minimum is min(cos 5, cos 7), about 0.284.
      if (maxHit) max = Constants.ONE;
      else if (max == null) max = RealMath.max(cosLower, cosUpper, context);
      
      if (minHit) min = Constants.NEG_ONE;
      else if (min == null) min = RealMath.min(cosLower, cosUpper, context);      
    }
    
    // As in sin, the center is the cosine of the old center when one is present.
    CalriraNumber center = a.center();
    if (center == null) {
      return Interval.fromBounds(min, max, context);
    }
    
    return Interval.withCenterSigned(min, RealMath.cos(center, context), 
                                     max, context);
  }  

  //=======================================================================
  public static Numeric tan(Interval a, EvalContext context) throws NumericException {
    // TODO:  This isn't done right.  Should check for discontinuities.
    return RealIntervalMath.divide(RealIntervalMath.sin(a, context), 
                                   RealIntervalMath.cos(a, context),
                                   context);
  }    

  //=======================================================================
  private static int quadrant(CalriraNumber x, CalriraNumber y, EvalContext context) throws NumericException {
    // The return value is the floored quotient x/y as an int. Flooring is toward minus infinity, so
    // -0.5 gives -1 and 0.5 gives 0. A result that is not an integer constant throws.
    CalriraNumber quotient = RealMath.divide(x,y,context);
    Numeric floored = RealMath.floor(quotient, context);
    
    if (floored.isIntegerConstant()) {
      // sin and cos reduce this int modulo 4, and modIntervalByReal compares two such ints for
      // equality.
      return ((Constants) floored).intValue();
    }
    
    throw new IntervalMathException("Unexpected return value from RealIntervalMath.getQuadrant: "
                                    + floored, true);
  }
  
  //=======================================================================
  public static Numeric truncate(Interval a, 
                                 EvalContext context)
    throws NumericException {
    // FIXME:  this needs to take first derivatives (and maybe second) into account

    CalriraNumber center = a.center();

    // Truncation is applied separately to each endpoint and to the center. No rounding context is
    // passed, only the caller's context.
    if (center == null) {
      return Interval.fromRange(RealMath.truncate(a.lower(), context),
                                  RealMath.truncate(a.upper(), context), context);
    }
    return Interval.withCenter(RealMath.truncate(a.lower(), context), 
                                RealMath.truncate(center, context),
                                RealMath.truncate(a.upper(), context), context);
  }

  //=======================================================================
  public static Numeric floor(Interval a, EvalContext context) throws NumericException {
    // Floor is non-decreasing, so each endpoint maps to the same end. For example, [1.2,3.7] gives
    // [1,3].
    CalriraNumber center = a.center();
    if (center == null) {
      return Interval.fromRange(RealMath.floor(a.lower(), context),
                                RealMath.floor(a.upper(), context), context);
    }
    return Interval.withCenter(RealMath.floor(a.lower(), context),
                               RealMath.floor(center, context),
                               RealMath.floor(a.upper(), context), context);
  }

  //=======================================================================
  public static Numeric ceiling(Interval a, EvalContext context) throws NumericException {
    // Ceiling is non-decreasing, so each endpoint maps to the same end. For example, [1.2,3.7]
    // gives [2,4].
    CalriraNumber center = a.center();
    if (center == null) {
      return Interval.fromRange(RealMath.ceiling(a.lower(), context),
                                RealMath.ceiling(a.upper(), context), context);
    }
    return Interval.withCenter(RealMath.ceiling(a.lower(), context),
                               RealMath.ceiling(center, context),
                               RealMath.ceiling(a.upper(), context), context);
  }

  //=======================================================================
  public static Numeric arcsine(Interval a, EvalContext context) throws NumericException {
    // Arcsine rises across its domain, so the lower endpoint gives the lower bound. For example,
    // [0,1] gives [0, pi/2].
    CalriraNumber center = a.center();
    if (center == null) {
      return Interval.fromRange(RealMath.arcsine(a.lower(), context),
                                RealMath.arcsine(a.upper(), context), context);
    }
    return Interval.withCenter(RealMath.arcsine(a.lower(), context),
                               RealMath.arcsine(center, context),
                               RealMath.arcsine(a.upper(), context), context);
  }

  //=======================================================================
  public static Numeric arccosine(Interval a, EvalContext context) throws NumericException {
    // arccos falls, so the upper bound gives the lower end.
    CalriraNumber center = a.center();
    if (center == null) {
      return Interval.fromRange(RealMath.arccosine(a.upper(), context),
                                RealMath.arccosine(a.lower(), context), context);
    }
    return Interval.withCenter(RealMath.arccosine(a.upper(), context),
                               RealMath.arccosine(center, context),
                               RealMath.arccosine(a.lower(), context), context);
  }

  //=======================================================================
  public static Numeric arctangent(Interval a, EvalContext context) throws NumericException {
    // Arctangent rises everywhere, so the endpoints map across in order. For example, [-1,1] gives
    // [-pi/4, pi/4].
    CalriraNumber center = a.center();
    if (center == null) {
      return Interval.fromRange(RealMath.arctangent(a.lower(), context),
                                RealMath.arctangent(a.upper(), context), context);
    }
    return Interval.withCenter(RealMath.arctangent(a.lower(), context),
                               RealMath.arctangent(center, context),
                               RealMath.arctangent(a.upper(), context), context);
  }

  //=======================================================================
  public static Numeric sqrt(Interval a, EvalContext context) throws NumericException {
    // FIXME:  how do we handle intervals containing negative numbers here?

    CalriraNumber center = a.center();
    // Square root rises on its domain, so endpoints map in order. For example, [4,9] gives [2,3].
    if (center == null) {
      return Interval.fromRange(RealMath.sqrt(a.lower(), context),
                                RealMath.sqrt(a.upper(), context), context);
    }

    return Interval.withCenter(RealMath.sqrt(a.lower(), context), 
                               RealMath.sqrt(center, context),
                               RealMath.sqrt(a.upper(), context),
                               context);
  }
  
  //=======================================================================
  public static Numeric negate(Interval a, EvalContext context) throws NumericException {
    // Each endpoint is negated in place, so the first argument passed to fromRange is -lower. For
    // example, [1,3] passes -1 and -3.
    CalriraNumber center = a.center();
    if (center == null) {
      return Interval.fromRange(RealMath.negate(a.lower(), context),
                                RealMath.negate(a.upper(), context), context);
    }

    return Interval.withCenter(RealMath.negate(a.lower(), context), 
                               RealMath.negate(center, context),
                               RealMath.negate(a.upper(), context), 
                               context);
  }

  //=======================================================================
  public static Numeric mod(Numeric a, Numeric b, EvalContext context) throws NumericException {
    // Only an interval taken modulo a real is supported. Every other pairing, including a real
    // modulo an interval, throws a non-complex failure.
    if (a.isInterval() && b.isReal()) {
      return modIntervalByReal((Interval) a, (CalriraNumber) b, context);
    }
    
    throw new IntervalMathException("mod is not defined for this combination of types: "
                                    + a + " mod " + b, false);
  }

  //=======================================================================
  public static Numeric modIntervalByReal(Interval a, CalriraNumber b, 
                                          EvalContext context) 
    throws NumericException {
    
    CalriraNumber min;
    CalriraNumber max;

    // These values are the floored quotients of the bounds by b. Different values mean the interval
    // crosses a multiple of b, so the result widens to [0, b]. Example: [3,7] mod 5 gives [0,5].
    int lowerPeriod = quadrant(a.lower(), b, context);
    int upperPeriod = quadrant(a.upper(), b, context);

    // When both bounds fall in the same period, no wrap point lies between them and the remainders
    // keep their order.
    if (lowerPeriod != upperPeriod) {
      min = Constants.ZERO;
      max = b;
    }
    else {
      // For example, [6,8] mod 5: both quotients floor to 1, so the result is [6 mod 5, 8 mod 5],
      // which is [1,3].
      min = RealMath.mod(a.lower(), b, NumericMath.scientificContext);
      max = RealMath.mod(a.upper(), b, NumericMath.fixedContext);
    }

    CalriraNumber center = a.center();

    if (center == null) {
      return Interval.fromRange(min, max, context);
    }

    return Interval.withCenter(min, RealMath.mod(center, b, context), 
                               max, context);
  }

  //=======================================================================
  public static Numeric sinh(Interval a, EvalContext context) throws NumericException {
    // sinh rises everywhere, so the lower endpoint gives the lower bound. The short scientific
    // context is used for the lower bound and the short fixed context for the upper.
    CalriraNumber center = a.center();
    if (center == null) {
      return Interval.fromBounds(RealMath.sinh(a.lower(), 
                                                NumericMath.shortScientificContext),
                                   RealMath.sinh(a.upper(), 
                                                NumericMath.shortFixedContext),
                                   context);
    }
    return Interval.withCenterSigned(RealMath.sinh(a.lower(), 
                                                    NumericMath.shortScientificContext),
                                     RealMath.sinh(center, context),
                                     RealMath.sinh(a.upper(), 
                                                    NumericMath.shortFixedContext),
                                     context);
  }
  
  //=======================================================================
  public static Numeric cosh(Interval a, EvalContext context) throws NumericException {
    // TODO:  Check this more.
    CalriraNumber center = a.center();

    // cosh of the upper endpoint is passed as the first bound and cosh of the lower endpoint as
    // the second, the reverse of sinh and tanh.
    if (center == null) {
      return Interval.fromBounds(RealMath.cosh(a.upper(),
                                                NumericMath.shortScientificContext), 
                                   RealMath.cosh(a.lower(), 
                                                NumericMath.shortFixedContext),
                                   context);
    }

    return Interval.withCenterSigned(RealMath.cosh(a.upper(),
                                                    NumericMath.shortScientificContext),
                                     RealMath.cosh(center, context), 
                                     RealMath.cosh(a.lower(), 
                                                    NumericMath.shortFixedContext),
                                     context);
  }
  
  //=======================================================================
  public static Numeric tanh(Interval a, EvalContext context) throws NumericException {
    // tanh rises everywhere, so the endpoints map across in order. For example, [0,1] gives about
    // [0,0.762].
    CalriraNumber center = a.center();

    if (center == null) {
      return Interval.fromBounds(RealMath.tanh(a.lower(), 
                                                NumericMath.shortScientificContext),
                                   RealMath.tanh(a.upper(), 
                                                NumericMath.shortFixedContext), 
                                   context);
    }

    return Interval.withCenterSigned(RealMath.tanh(a.lower(), 
                                                    NumericMath.shortScientificContext),
                                     RealMath.tanh(center, context), 
                                     RealMath.tanh(a.upper(), 
                                                    NumericMath.shortFixedContext), 
                                     context);
  }

  //=======================================================================
  public static Numeric atan2(Numeric y, Numeric x, EvalContext context)
    throws NumericException {
    // Dispatches on which argument is the interval. When both are intervals, this method's y goes
    // into atan2IntervalByInterval's first parameter, which is named x there. Two reals, or any
    // non-real operand, reach the throw.
    if (y.isInterval()) {
      if (x.isReal())
        return atan2IntervalByReal((Interval) y, (CalriraNumber) x, context);
      else if (x.isInterval())
        return atan2IntervalByInterval((Interval) y, (Interval) x, context);
    }
    else if (y.isReal() && x.isInterval()) {
      return atan2RealByInterval((CalriraNumber) y, (Interval) x, context);
    }

    throw new IntervalMathException("RealIntervalMath: arctan[x,y] not yet implemented for this combination of arguments: "
                                    + y + ", " + x, false);
  }

  //=======================================================================
  public static Numeric atan2IntervalByReal(Interval i, CalriraNumber f, 
                                             EvalContext context)
    throws NumericException {
    // The sign of the real argument picks the branch. For a negative real, an interval that
    // straddles zero may cross the branch cut, so one bound is moved by two pi to keep the result
    // a single connected interval. For zero, a fixed value is returned. For a positive real, the
    // bounds come straight from the endpoints.
    int fSign = f.signum();
    CalriraNumber center;

    switch (fSign) {
      case -1: {
        if (signOf(i) == STRADDLE_ZERO) {
          // The interval straddles zero, so the result may cross the
          // discontinuity and has to be shifted by 2pi.

          CalriraNumber negativeLowerBound = i.lower().negate();
          CalriraNumber upperBound = i.upper();
        
          // This compares -lower with upper to see which side of zero dominates. For example, with
          // i=[-1,2], 1 is below 2, so the result is -1 and only the right-hand bound is lifted by
          // two pi.
          int positiveZeroComparison = RealMath.compare(negativeLowerBound, upperBound,
                                                       context);

          CalriraNumber lefthand = RealMath.arctan(upperBound, f, NumericMath.shortScientificContext);

          // With the lower side larger in magnitude, for example i=[-3,1], the left-hand bound is
          // moved down by two pi instead.
          if (positiveZeroComparison > 0)
            lefthand = RealMath.subtract(lefthand, TWO_PI, NumericMath.shortScientificContext);

          CalriraNumber righthand;

          // When -lower equals upper, the right-hand bound is two pi minus the left-hand bound,
          // not a second arctangent.
          if (positiveZeroComparison == 0)
            righthand = RealMath.subtract(TWO_PI, lefthand, NumericMath.shortFixedContext);
          else {
            righthand = RealMath.arctan(i.lower(), f, NumericMath.shortFixedContext);
            if (positiveZeroComparison == -1)
              righthand = RealMath.add(righthand, TWO_PI, NumericMath.shortFixedContext);
          }

          center = i.center();
          if (center == null) {
            return Interval.fromRange(lefthand, righthand, context);
          }
          
          CalriraNumber newCenter = RealMath.arctan(center, f, context);

          // The center is moved by two pi onto the same branch as the shifted bound: up when the
          // right side was lifted or the sides were equal, down when the left side was lowered.
          if (positiveZeroComparison <= 0) {
            if (RealMath.compareValues(newCenter, lefthand) < 0) {
              newCenter = RealMath.add(newCenter, TWO_PI, context);
            }
          }
          else if (RealMath.compareValues(newCenter, righthand) > 0) {
            newCenter = RealMath.subtract(newCenter, TWO_PI, context);
          }

          return Interval.withCenter(lefthand, newCenter, righthand, context);
        }
        
        // A non-straddling interval with a negative real takes arctan of the upper endpoint for
        // the first bound and of the lower endpoint for the second. fromPair and
        // withCenterUnchecked take no context.
        center = i.center();
        if (center == null) {
          return Interval.fromPair(RealMath.arctan(i.upper(), f, 
                                                   NumericMath.shortScientificContext),
                                   RealMath.arctan(i.lower(), f, 
                                                   NumericMath.shortFixedContext));
        }

        return Interval.withCenterUnchecked(RealMath.arctan(i.upper(), f, 
                                                            NumericMath.shortScientificContext),
                                            RealMath.arctan(center, f, context),
                                            RealMath.arctan(i.lower(), f, 
                                                            NumericMath.shortFixedContext));
      }
      
      // For a zero real, any interval containing zero, including one that only touches it, is
      // rejected. Otherwise a single constant is returned, HALF_PI for a positive interval and
      // NEG_HALF_PI for a negative one, and any center is dropped.
      case 0: {
        if (i.lower().signum() <= 0 && i.upper().signum() >= 0) {
          throw new IntervalMathException("RealIntervalMath:  arctan[x,y] passed x="
                                          + i + ", y=" + f +
                                          " which contains a discontinuity at x=0.", 
                                          false);
        }
        else
          if (i.lower().signum() > 0)
            return HALF_PI;
          else
            return NEG_HALF_PI;
      }

      // For a positive real, the lower endpoint feeds the first bound with the short scientific
      // context, and the upper feeds the second with the short fixed context.
      case 1: {
        center = i.center();
        if (center == null) {
          return Interval.fromPair(RealMath.arctan(i.lower(), f, 
                                                   NumericMath.shortScientificContext),
                                      RealMath.arctan(i.upper(), f, 
                                                   NumericMath.shortFixedContext));
        }

        return Interval.withCenterUnchecked(RealMath.arctan(i.lower(), f, 
                                                            NumericMath.shortScientificContext),
                                             RealMath.arctan(center, f, context),
                                             RealMath.arctan(i.upper(), f, 
                                                             NumericMath.shortFixedContext));
      }

      // Reached only if signum returns something other than -1, 0 or 1.
      default: {
        throw new IntervalMathException("RealIntervalMath: arctan[x,y] not yet implemented for this combination of arguments: "
                                        + i + ", " + f, true);
      }
    }
  }

  //=======================================================================
  public static Numeric atan2RealByInterval(CalriraNumber f, Interval i, EvalContext context)
    throws NumericException {
    // Mirror of atan2IntervalByReal with the real as the first argument to RealMath.arctan. For a
    // negative real, no branch-cut shifting is done, and the endpoints are taken in order.
    int fSign = f.signum();
    CalriraNumber center;

    switch (fSign) {
      case -1: {
        // TODO:  This can be improved by checking for discontinuities
        center = i.center();
        if (center == null) {
          return Interval.fromPair(RealMath.arctan(f, i.lower(), 
                                                   NumericMath.shortScientificContext),
                                   RealMath.arctan(f, i.upper(), 
                                                   NumericMath.shortFixedContext));
        }

        return Interval.withCenterUnchecked(RealMath.arctan(f, i.lower(), 
                                                            NumericMath.shortScientificContext),
                                             RealMath.arctan(f, center, context),
                                             RealMath.arctan(f, i.upper(), 
                                                             NumericMath.shortFixedContext));
      }
      
      // For a zero real, an interval containing zero is rejected. Otherwise the result is ZERO for
      // a positive interval and PI for a negative one, with no center.
      case 0: {
        if (i.lower().signum() <= 0 && i.upper().signum() >= 0) {
          throw new IntervalMathException("RealIntervalMath:  arctan[x,y] passed x="
                                          + f + ", y=" + i +
                                          " which contains a discontinuity at [0,0].", 
                                          false);
        }
        else
          if (i.lower().signum() > 0)
            return Constants.ZERO;
          else
            return PI;
      }

      // For a positive real, the upper endpoint feeds the first bound and the lower endpoint the
      // second, the reverse of the negative case.
      case 1: {
        center = i.center();
        if (center == null) {
          return Interval.fromPair(RealMath.arctan(f, i.upper(), NumericMath.shortScientificContext),
                                   RealMath.arctan(f, i.lower(), NumericMath.shortFixedContext));
        }

        return Interval.withCenterUnchecked(RealMath.arctan(f, i.upper(), NumericMath.shortScientificContext),
                                            RealMath.arctan(f, center, context),
                                            RealMath.arctan(f, i.lower(), NumericMath.shortFixedContext));
      }

      default: {
        throw new IntervalMathException("RealIntervalMath: arctan[x,y] not yet implemented for this combination of arguments: "
                                             + f + ", " + i, true);
      }
    }
  }

  //=======================================================================
  public static Numeric atan2IntervalByInterval(Interval x, Interval y, EvalContext context)
    throws NumericException {
    // Both intervals containing zero means the origin may be inside, so that is rejected first.
    // Because of this check, x and y can never both be classed STRADDLE_ZERO in the switch below.
    boolean xZero = containsZero(x);
    boolean yZero = containsZero(y);

    if (xZero && yZero)
      throw new IntervalMathException("RealIntervalMath:  arctan[x,y] passed x="
                                      + x + ", y=" + y +
                                      " which contains a discontinuity at [0,0].", 
                                      false);

    // Each sign pair picks the endpoint corners for the minimum and maximum angle. Results with no
    // case, such as those involving UNKNOWN_SIGN, leave min or max null and fail at the check
    // after the switch.
    int xSign = signOf(x);
    int ySign = signOf(y);
    CalriraNumber min = null;
    CalriraNumber max = null;

    CalriraNumber xMin = x.lower();
    CalriraNumber xMax = x.upper();

    CalriraNumber yMin = y.lower();
    CalriraNumber yMax = y.upper();

    CalriraNumber xCenter = x.center();
    CalriraNumber yCenter = y.center();

    CalriraNumber centerDivide = null;

    // A center is computed only when both inputs have centers. The STRADDLE_ZERO branch may later
    // move it by two pi.
    if (xCenter != null && yCenter != null) 
      centerDivide = RealMath.arctan(xCenter, yCenter, context);

    switch (xSign) {
      case -1: {
        switch (ySign) {
          case -1: {
            min = RealMath.arctan(xMax, yMin, NumericMath.shortScientificContext);
            max = RealMath.arctan(xMin, yMax, NumericMath.shortFixedContext);

            // A NEGATIVE x that contains zero has an upper endpoint of exactly zero. In that case
            // the minimum is pinned to NEG_PI instead of the computed corner.
            if (xZero)
              min = NEG_PI;

            break;
          }
          
          case STRADDLE_ZERO: {
            min = RealMath.arctan(xMax, yMin, NumericMath.shortScientificContext);
            max = RealMath.arctan(xMax, yMax, NumericMath.shortFixedContext);
            break;
          }

          case POSITIVE: {
            min = RealMath.arctan(xMin, yMin, NumericMath.shortScientificContext);
            max = RealMath.arctan(xMax, yMax, NumericMath.shortFixedContext);
            break;
          }
        }

        break;
      }

      case STRADDLE_ZERO: {
        // This compares -xMin with xMax, as in atan2IntervalByReal. With -1, meaning xMax is
        // larger, the maximum is lifted by two pi. With 1 the minimum is lowered, and with 0 the
        // maximum is two pi minus the minimum.
        int crossesZero = RealMath.compare(xMin.negate(), xMax, context);

        switch (ySign) {
          case -1: {
            min = RealMath.arctan(xMax, yMax, NumericMath.shortScientificContext);
            
            if (crossesZero > 0)
              min = RealMath.subtract(min, TWO_PI, NumericMath.shortScientificContext);

            if (crossesZero == 0) 
              max = RealMath.subtract(TWO_PI, min, NumericMath.shortFixedContext);
            else {
              max = RealMath.arctan(xMin, yMax, NumericMath.shortFixedContext);
              
              if (crossesZero == -1) {
                max = RealMath.add(max, TWO_PI, NumericMath.shortFixedContext);
              }
            }

            // The center is moved by two pi onto the same branch as the shifted bound, following
            // the same rule as in atan2IntervalByReal.
            if (centerDivide != null) {
              if (crossesZero <= 0) {
                if (RealMath.compareValues(centerDivide, min) < 0)
                  centerDivide = RealMath.add(centerDivide, TWO_PI, context);
              }
              else if (RealMath.compareValues(centerDivide, max) > 0) {
                centerDivide = RealMath.subtract(centerDivide, TWO_PI, context);
              }
            }
            break;
          }

          // There is no STRADDLE_ZERO case for y here, since a straddling x together with a
          // straddling y contains zero in both and was rejected at the top.
          case POSITIVE: {
            min = RealMath.arctan(xMin, yMin, NumericMath.shortScientificContext);
            max = RealMath.arctan(xMax, yMin, NumericMath.shortFixedContext);
            break;
          }
        }
        
        break;
      }

      case POSITIVE: {
        switch (ySign) {
          case -1: {
            min = RealMath.arctan(xMax, yMax, NumericMath.shortScientificContext);
            max = RealMath.arctan(xMin, yMin, NumericMath.shortFixedContext);

            // A POSITIVE x that contains zero has a lower endpoint of exactly zero. In that case
            // the maximum is pinned to PI.
            if (xZero)
              max = PI;
            
            break;
          }
          
          case STRADDLE_ZERO: {
            min = RealMath.arctan(xMin, yMax, NumericMath.shortScientificContext);
            max = RealMath.arctan(xMin, yMin, NumericMath.shortFixedContext);
            break;
          }

          case POSITIVE: {
            min = RealMath.arctan(xMin, yMax, NumericMath.shortScientificContext);
            max = RealMath.arctan(xMax, yMin, NumericMath.shortFixedContext);
            
            break;
          }
        }

        break;
      }
    }

    // Catches every sign combination that no case covered, including UNKNOWN_SIGN, and reports it
    // as an internal error.
    if (min == null || max == null )
      throw new IntervalMathException("RealIntervalMath:  arctan[x,y] not implemented correctly for x=" 
                                      + x + ", y=" + y, true);

    if (centerDivide == null) {
      return Interval.fromRange(min, max, context);
    }

    return Interval.withCenter(min, centerDivide, max, context);
  }

  //=======================================================================
  public static Numeric intersection(Interval i, Numeric b, EvalContext context) 
    throws IntervalMathException, NumericException {
    // A real is returned unchanged when it lies in the closed interval. Since empty results are
    // not represented, a real outside the interval, or any other type, throws.
    if (b.isInterval())
      return intersectIntervals(i, (Interval) b, context);
    else if (b.isReal() && containsValue(i, (CalriraNumber) b, context))
      return b;
    else
      throw new IntervalMathException("RealIntervalMath.intersection:  Interval " + i + 
                                      " does not contain " + b + " but empty interval is not implemented.",
                                      false);
  }

  //=======================================================================
  public static Numeric intersectIntervals(Interval a, Interval b, EvalContext context)
    throws IntervalMathException, NumericException {
    // Two closed intervals overlap when each upper endpoint is at least the other's lower
    // endpoint. For example, [1,3] and [2,5] give [2,3], and [1,2] and [2,4] give the single-point
    // interval [2,2].
    if (RealMath.compare(a.upper(), b.lower(), context) >= 0 &&
        RealMath.compare(b.upper(), a.lower(), context) >= 0)
      return Interval.fromRange(RealMath.max(a.lower(), b.lower(), context),
                                        RealMath.min(a.upper(), b.upper(), context),
                                        context);
    else
      throw new IntervalMathException("RealIntervalMath.intersection:  Interval " + a + 
                                      " does not intersect interval " + b + " but empty interval is not implemented.",
                                      false);
  }


  //=======================================================================
  /**
   * Returns the union of the interval and the specified value.
   */
  public static Numeric union(Interval i, Numeric b, EvalContext context)
    throws IntervalMathException, NumericException {
    // The result is the smallest interval covering both operands, not a set union. For example,
    // [1,2] with 5 gives [1,5], which includes the gap between them.
    if (b.isInterval())
      return unionIntervals(i, (Interval) b, context);
    else if (b.isReal()) {
      CalriraNumber f = (CalriraNumber) b;
      return Interval.fromRange(RealMath.min(i.lower(), f, context),
                                RealMath.max(i.upper(), f, context),
                                context);
    }
    else
      throw new IntervalMathException("RealIntervalMath.union:  Can not create union of "
                                      + i + " and " + b + ".",
                                      false);
  }

  //=======================================================================
  public static Numeric unionIntervals(Interval a, Interval b, EvalContext context) 
    throws NumericException {
    // Hull of two intervals. For example, [1,2] and [4,5] give [1,5], even though they do not
    // overlap.
    return Interval.fromRange(RealMath.min(a.lower(), b.lower(), context),
                              RealMath.max(a.upper(), b.upper(), context),
                              context);
  }

  //=======================================================================
  /**
   * Checks whether the given interval contains the specified value.
   */
  public static boolean containsValue(Interval i, CalriraNumber f, EvalContext context) {
    // Both ends are inclusive. For example, [1,3] contains both 1 and 3.
    return RealMath.compare(i.lower(), f, context) <= 0 &&
      RealMath.compare(f, i.upper(), context) <= 0;
  }

  //=======================================================================
  /**
   * Returns the minimum of the two intervals.
   */
  public static Numeric min(Interval i, Numeric b, EvalContext context) throws NumericException {
    // For a real b, there are three outcomes. If the whole interval is at or below b, the interval
    // is returned. If b is at or below the lower endpoint, b is returned. Otherwise min(x,b) over
    // the interval ranges from the lower endpoint up to b.
    if (b.isInterval())
      return minIntervals(i, (Interval) b, context);
    else {
      if (!b.isReal()) {
        throw new NonRealException("RealIntervalMath.min: Argument was not real: "
                                   + b);
      }
      
      // For example, [1,5] with 3 takes neither early return and gives [1,3]. [1,5] with 7 returns
      // the interval itself, and [1,5] with 0 returns 0.
      if (RealMath.compare(i.upper(), (CalriraNumber) b, context) <= 0)
        return i;
      else if (RealMath.compare((CalriraNumber) b, i.lower(), context) <= 0)
        return b;
      else
        return Interval.fromRange(i.lower(), (CalriraNumber) b, context);
    }
  }

  //=======================================================================
  public static Numeric minIntervals(Interval a, Interval b, EvalContext context)
    throws IntervalMathException, NumericException {
    // The minimum of two values, each drawn from its own interval, ranges from the smaller lower
    // endpoint to the smaller upper endpoint. For example, [1,4] and [2,3] give [1,3].
    return Interval.fromRange(RealMath.min(a.lower(), b.lower(), context),
                              RealMath.min(a.upper(), b.upper(), context),
                              context);
  }

  //=======================================================================
  public static Numeric maxIntervals(Interval a, Interval b, EvalContext context)
    throws IntervalMathException, NumericException {
    // The maximum of two values, each drawn from its own interval, ranges from the larger lower
    // endpoint to the larger upper endpoint. For example, [1,4] and [2,3] give [2,4].
    return Interval.fromRange(RealMath.max(a.lower(), b.lower(), context),
                              RealMath.max(a.upper(), b.upper(), context),
                              context);
  }

  //=======================================================================
  /**
   * Returns the maximum of the two intervals.
   */
  public static Numeric max(Interval i, Numeric b, EvalContext context) throws NumericException {
    // Mirror of min. It returns the interval when it lies wholly at or above b, and b when b is at
    // or above the upper endpoint. Otherwise the result runs from b to the upper endpoint. For
    // example, [1,5] with 3 gives [3,5].
    if (b.isInterval())
      return maxIntervals(i, (Interval) b, context);
    else {
      if (!b.isReal()) {
        throw new NonRealException("RealIntervalMath.max: Argument was not real: "
                                   + b);
      }
      
      if (RealMath.compare(i.lower(), (CalriraNumber) b, context) >= 0)
        return i;
      else if (RealMath.compare((CalriraNumber) b, i.upper(), context) >= 0)
        return b;
      else
        return Interval.fromRange((CalriraNumber) b, i.upper(), context);
    }
  }
}
