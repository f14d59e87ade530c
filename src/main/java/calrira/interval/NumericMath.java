/*
 * Routes each arithmetic, comparison, rounding, transcendental and formatting operation on a
 * Numeric to RealMath, RealIntervalMath or ComplexMath. It asks each argument what kind of value
 * it is, casts it and forwards the call. Most operations come in pairs: the short form reads the
 * shared static defaultContext and calls the form that takes an EvalContext. The static contexts
 * are built when the class loads and rebuilt by setPrecision(), so later calls use whatever
 * precision was last set. Functions with no routine per type, such as the hyperbolic ones on
 * non-real values, are built from add, subtract, divide, exp, pow and naturalLog here, so they
 * follow the same dispatch.
 */
package calrira.interval;

import java.math.BigDecimal;
import java.math.BigInteger;
import calrira.errors.InvalidNumberException;
import calrira.errors.NonRealException;

/**
 * The functions provided by this class dispatch to RealMath, ComplexMath
 * or RealIntervalMath depending on the types of the arguments passed in.
 * For example, calling NumericMath.add() with two real arguments will
 * dispatch the call to RealMath.add(), passing the default evaluation
 * context as the third argument.
 */
public class NumericMath {
  
  public final static double HALF_PI = 0.5D * Math.PI;
  /**
   * Wraps the same double in an Approximation, so it carries only double precision whatever
   * precision setPrecision() sets.
   */
  public final static Approximation HALF_PI_NUMERIC = new Approximation(HALF_PI);
                                                              
    /**
     * Passed as the second constructor argument of every context this class builds itself, except
     * the one formatAsFloat() builds from formatAs.
     */
    private final static int DEFAULT_SCALE = 1;

    /**
     * The context every short overload here reads. It stays null until the static initializer runs
     * setPrecision(20), which happens when the class is initialized. Because setPrecision()
     * assigns it together with DEFAULT_CONTEXT, both name the same object after each call.
     */
    static EvalContext defaultContext;
    /** The default context, as setPrecision() last set it. */
    public static EvalContext DEFAULT_CONTEXT;
    /** One half, exactly. */
    public static final CalriraRational ONE_HALF = CalriraRational.ONE_HALF;
    /**
     * fixedContext and scientificContext share the current precision with defaultContext. They
     * differ from it only in the last constructor argument, 2 and 3 against 4, and setPrecision()
     * rebuilds all three together.
     */
    static EvalContext fixedContext;
    static EvalContext scientificContext;
    /**
     * Built once at class load with a fixed precision of 14, so setPrecision() never changes it;
     * it is the only one of these short contexts declared final.
     */
    static final EvalContext shortFixedContext = new EvalContext(14,
                DEFAULT_SCALE, false, 2);
    static EvalContext shortScientificContext =
        new EvalContext(14, DEFAULT_SCALE, false, 3);
    /**
     * Uses the same last argument, 4, as defaultContext, but a precision of 17 that setPrecision()
     * leaves alone.
     */
    static EvalContext doublePrecisionContext =    
        new EvalContext(17, DEFAULT_SCALE, false, 4);

    static { setPrecision(20);  }


    /**
     * setPrecision() sets the default precision to use for calculating
     * results.  This resets the default contexts.
     *
     * @param precision the number of significant digits to use.
     */
    public static void setPrecision(int precision) {
        // Each call creates new EvalContext objects instead of changing the old ones. A context a
        // caller already holds keeps the precision it had; only code that reads these fields
        // afterwards sees the new value.
        defaultContext = new EvalContext(precision, DEFAULT_SCALE,
            false, 4);
        scientificContext = new EvalContext(precision, DEFAULT_SCALE,
            false, 3);
        fixedContext = new EvalContext(precision, DEFAULT_SCALE,
            false, 2);
        // DEFAULT_CONTEXT is public and writable, but the methods here read defaultContext. If
        // other code assigns DEFAULT_CONTEXT directly, the defaults used by this class do not
        // change.
        DEFAULT_CONTEXT = defaultContext;
    }


    /**
     * getPrecision()
     *
     * @return the precision of the default evaluation context.
     */
    public static int getPrecision() {
        // Reports only defaultContext's precision; the short and double-precision contexts keep
        // their own fixed values. Before any explicit setPrecision() call it reflects the 20
        // passed by the static initializer.
        return defaultContext.getPrecision();
    }

    /**
     * defaultContext is read at call time, so a setPrecision() call between two adds changes the
     * precision of the second.
     */
    public static Numeric add(Numeric x, Numeric y) throws NumericException {
        return add(x, y, defaultContext);
    }

    /**
     * The tests run in a fixed order. Two reals go to RealMath; then an interval on either side
     * sends the pair to RealIntervalMath; everything else, such as a real with a complex, falls to
     * ComplexMath. So interval plus complex goes to RealIntervalMath. The casts rely on isReal()
     * being true only for CalriraNumber instances, otherwise they fail with ClassCastException.
     */
    public static Numeric add(Numeric x, Numeric y, EvalContext c)
            throws NumericException {
        if (x.isReal() && y.isReal())
            return RealMath.add((CalriraNumber) x, (CalriraNumber) y, c);
        else if (x.isInterval() || y.isInterval()) {
            return RealIntervalMath.add(x, y, c);
        }
        else
            return ComplexMath.add(x, y, c);
    }

    public static Numeric subtract(Numeric x, Numeric y)
            throws NumericException {
        return subtract(x, y, defaultContext);
    }

    /**
     * Same three-way order as add; operand order is kept, so each back end receives x minus y.
     */
    public static Numeric subtract(Numeric x, Numeric y, EvalContext c)
            throws NumericException {
        if (x.isReal() && y.isReal())
            return RealMath.subtract((CalriraNumber) x, (CalriraNumber) y, c);
        else if (x.isInterval() || y.isInterval()) {
            return RealIntervalMath.subtract(x, y, c);
        }
        else
            return ComplexMath.subtract(x, y, c);
    }

    public static Numeric multiply(Numeric x, Numeric y)
            throws NumericException {
        return multiply(x, y, defaultContext);
    }

    /**
     * Same order of tests as add; a real times a complex reaches ComplexMath.multiply.
     */
    public static Numeric multiply(Numeric x, Numeric y, EvalContext c)
            throws NumericException {
        if (x.isReal() && y.isReal())
            return RealMath.multiply((CalriraNumber) x, (CalriraNumber) y, c);
        else if (x.isInterval() || y.isInterval()) {
            return RealIntervalMath.multiply(x, y, c);
        }
        else
            return ComplexMath.multiply(x, y, c);
    }


    /**
     * Multiplies left to right as (x*y)*z, each step in c and dispatched on its own. The type of
     * x*y decides the route of the second product: real times real times complex first gives a
     * real, then ends in ComplexMath.
     */
    public static Numeric multiply(Numeric x, Numeric y, Numeric z, EvalContext c)
            throws NumericException {
        return NumericMath.multiply( NumericMath.multiply(x, y, c), z, c);
    }


    public static Numeric divide(Numeric x, Numeric y)
            throws NumericException {
        return divide(x, y, defaultContext);
    }

    /**
     * Same dispatch as add; a zero divisor is not checked here and is left to whichever back end
     * is chosen.
     */
    public static Numeric divide(Numeric x, Numeric y, EvalContext c)
            throws NumericException {
        if (x.isReal() && y.isReal())
            return RealMath.divide((CalriraNumber) x, (CalriraNumber) y, c);
        else if (x.isInterval() || y.isInterval()) {
            return RealIntervalMath.divide(x, y, c);
        }
        else
            return ComplexMath.divide(x, y, c);
    }


    public static Numeric pow(Numeric x, Numeric y)
            throws NumericException {
        return pow(x, y, defaultContext);
    }

    /**
     * Tests y before x, but both conditions are symmetric, so the routes match add's: two reals go
     * to RealMath.pow, any interval to RealIntervalMath.power, the rest to ComplexMath.pow.
     */
    public static Numeric pow(Numeric x, Numeric y, EvalContext c)
            throws NumericException {
        if (y.isReal() && x.isReal()) 
            return RealMath.pow((CalriraNumber) x,(CalriraNumber) y,c);
        else if (y.isInterval() || x.isInterval()) {
            return RealIntervalMath.power(x, y, c);
        }
        else 
            return ComplexMath.pow(x, y, c);
    }

    public static Numeric sqrt(Numeric x,
                                     EvalContext c)
            throws NumericException {
        // Raises x to the exact rational one half, so a square root follows pow's dispatch. A
        // negative real is still typed as real and goes to RealMath.pow.
        return pow(x,
                                CalriraRational.ONE_HALF,
                                c);

    }

    public static boolean isNegative(Numeric x)
            throws NonRealException, IntervalMathException, IncomparableException {

       // Zero is neither negative nor positive here, since signum() returns 0 for it. Every
       // non-real value, intervals included, gets the shared NonRealException.INSTANCE, which
       // carries no details of x.
       if (x.isReal())
            return ((CalriraNumber) x).signum() < 0;
        else
            throw NonRealException.INSTANCE;
 
    }

    public static boolean isPositive(Numeric x)
            throws NonRealException, IntervalMathException, IncomparableException {

       // Mirrors isNegative with signum() > 0 and the same shared exception.
       if (x.isReal())
            return ((CalriraNumber) x).signum() > 0;
        else
            throw NonRealException.INSTANCE;

    }

    public static int compare(Numeric x, Numeric y)
            throws NonRealException, IntervalMathException, IncomparableException{

        return compare(x, y, defaultContext);
    }

    /**
     * Complex pairs can only be tested for equality: matching real and imaginary parts give 0,
     * anything else throws NonRealException. A real against a complex passes none of the first
     * three tests and ends in the "not real" exception.
     */
    public static int compare(Numeric x, Numeric y, EvalContext c)
            throws NonRealException, IntervalMathException, IncomparableException {

       if (x.isReal() && y.isReal()) 
            return RealMath.compare((CalriraNumber) x, (CalriraNumber) y, c);
        else if (x.isInterval() || y.isInterval()) {
            return RealIntervalMath.compare(x,y,c);
        }
        else if (x.isComplex() && y.isComplex()) {
            Complex cx = (Complex) x;
            Complex cy = (Complex) y;
            // The complex parts are compared in defaultContext rather than c. Both parts must
            // compare equal for a 0 result.
            if (RealMath.compare(cx.realPart(), cy.realPart(), defaultContext) == 0 &&
                RealMath.compare(cx.imaginaryPart(), cy.imaginaryPart(),
                                defaultContext) == 0)
                return 0;
             else
                throw new NonRealException("Arguments to compare were unequal complex numbers.");
        }
        else
           throw new NonRealException("Arguments to compare were not real.");

    }


    public static Numeric floor(Numeric x) throws NumericException {
        return floor(x, defaultContext);
    }


    /**
     * Only real and interval values are floored; a complex or any other value raises
     * IntervalMathException naming the class of x.
     */
    public static Numeric floor(Numeric x, EvalContext c) throws NumericException {
      if (x.isReal())
        return RealMath.floor((CalriraNumber) x,c);
      else if (x.isInterval())
        return RealIntervalMath.floor((Interval) x,c);
      else throw 
        new IntervalMathException("Unsupported type in NumericMath.floor():"+x.getClass().getName(),false);
    }

    /**
     * modulo(Numeric, Numeric, EvalContext) - computes the remainder of the
     * first divided by the second.
     *
     * x mod y = x - y floor(x/y)
     */
    public static Numeric modulo(Numeric numerator, Numeric denominator)
        throws NumericException {

        return modulo(numerator, denominator, defaultContext);
    }

    public static Numeric modulo(Numeric numerator, Numeric denominator,
        EvalContext c) throws NumericException {

        // Real pairs and interval cases have their own routines. The general case applies x -
        // y*floor(x/y) through this class: 7 and 3 give 7 - 3*2 = 1, and -7 and 3 give -7 - 3*(-3)
        // = 2, so by this formula the sign follows the divisor. floor() accepts only a real or
        // interval quotient, so a quotient that stays complex ends in IntervalMathException.
        if (numerator.isReal() && denominator.isReal() ) 
          return RealMath.modulo((CalriraNumber) numerator, (CalriraNumber) denominator, c);
        else if (numerator.isInterval() || denominator.isInterval() ) 
          return RealIntervalMath.mod(numerator, denominator, c);
        else
          return NumericMath.subtract(numerator,                        
                                      NumericMath.multiply( denominator,
                                                            NumericMath.floor(NumericMath.divide(numerator,denominator,c),c),
                                                            c), c);
                                                            
    }
    
    public static Numeric ceiling(Numeric x) throws NumericException {
        return ceiling(x, defaultContext);
    }

    /**
     * Same type rule as floor: reals and intervals only, anything else raises
     * IntervalMathException.
     */
    public static Numeric ceiling(Numeric x, EvalContext c) throws NumericException {
      if (x.isReal())
        return RealMath.ceiling((CalriraNumber) x,c);
      else if (x.isInterval())
        return RealIntervalMath.ceiling((Interval) x,c);
      else throw
        new IntervalMathException("Unsupported type in NumericMath.ceil(): "+x.getClass().getName(),false);
    }

    public static Numeric truncate(Numeric x) throws NumericException {
        return truncate(x, defaultContext);
    }

    public static Numeric truncate(Numeric x, EvalContext c)
        throws NumericException {

      // Same type rule as floor, but the exception's second argument here is true, where floor and
      // ceiling pass false.
      if (x.isReal())
        return RealMath.truncate((CalriraNumber) x,c);
      else if (x.isInterval())
        return RealIntervalMath.truncate((Interval) x,c);
      else throw
         new IntervalMathException("Unsupported type in NumericMath.truncate():"+x.getClass().getName(),true);
    }


    public static Numeric round(Numeric x) throws NumericException {
        return round(x, defaultContext);
    }


    public static Numeric round(Numeric x, EvalContext c) throws NumericException {
        // Any value for which isIntegerValue() holds is returned as it is. Anything else becomes
        // floor(x + RealMath.HALF): if HALF is one half, 2.5 gives floor(3.0) = 3 and -2.5 gives
        // floor(-2.0) = -2, so ties go upward. Intervals pass through the interval branches of add
        // and floor; a complex value fails in floor.
        if (x.isIntegerValue())
            return x;
        else {
            return  floor(add(x, RealMath.HALF, c),c);
        }
    }

    /**
     * roundTo(x, roundBy) returns roundBy multiplied by the integer
     * closest to x/roundBy.
     *
     *  For example:  roundTo(4.3, 1.5) = 1.5*3 = 4.5
     *
     *  @param x a number to round.
     *  @param roundBy the factor to round to a multiple of.
     *  @return roundBy * n where n is x/roundBy rounded to an integer.
     */
    public static Numeric roundTo(Numeric x, Numeric roundBy)
        throws NumericException {

        // Every step uses a short overload, so the whole computation runs in defaultContext. A
        // zero roundBy leaves the outcome to divide's back end.
        return multiply(round( divide(x, roundBy) ), roundBy);
    }


    public static Numeric abs(Numeric x) throws NumericException {
        return abs(x, defaultContext);
    }

    public static Numeric abs(Numeric x, EvalContext c)
        throws NumericException {

      // The absolute value of a complex number is its magnitude from ComplexMath; reals and
      // intervals go to their own abs routines.
      if (x.isReal())
        return RealMath.abs((CalriraNumber) x,c);
      else if (x.isInterval())
        return RealIntervalMath.abs((Interval)x,c);
      else if (x.isComplex())
         return ComplexMath.magnitude((Complex)x,c);
      else
        throw
          new IntervalMathException("Can't take absolute value of "+x.toString(),true);
    }


    public static Numeric magnitude(Numeric x) throws NumericException {
        return magnitude(x, defaultContext);
    }

    /**
     * Differs from abs only in the interval branch, which calls RealIntervalMath.magnitude instead
     * of RealIntervalMath.abs.
     */
    public static Numeric magnitude(Numeric x, EvalContext c)
        throws NumericException {
        
        // A real value is returned as its absolute value.
        if (x.isReal())
            return RealMath.abs((CalriraNumber)x,c);
        else if (x.isInterval())
            return RealIntervalMath.magnitude((Interval)x,c);
        else if (x.isComplex())
            return ComplexMath.magnitude((Complex)x,c);
        else
            throw new IntervalMathException("Can't take magnitude of "+x.toString(), true);
    }


    public static Numeric mignitude(Numeric x) throws NumericException {
        return mignitude(x, defaultContext);
    }

    public static Numeric mignitude(Numeric x, EvalContext c)
        throws NumericException {
        
        // Reals and complex values get the same results as from magnitude; only intervals reach a
        // different routine, RealIntervalMath.mignitude.
        if (x.isReal())
            return RealMath.abs((CalriraNumber)x,c);
        else if (x.isInterval())
            return RealIntervalMath.mignitude((Interval)x,c);
        else if (x.isComplex())
            return ComplexMath.magnitude((Complex)x,c);
        else
            throw new IntervalMathException("Can't take mignitude of "+x.toString(), true);
    }


    public static boolean isIntegerValue(Numeric x) {
        // A value that is not an IntegerValue gives false without error; otherwise the answer
        // comes from isInteger().
        if (x.isIntegerValue())
            return ((IntegerValue)x).isInteger();
        else
            return false;
    }
    
    
    public static long toLong(Numeric x)
        throws InvalidNumberException {

        // Only IntegerValue arguments convert; any other value throws the shared
        // InvalidNumberException.INSTANCE. How an out-of-range value narrows is left to
        // IntegerValue.toLong().
        if (x.isIntegerValue())
            return ((IntegerValue)x).toLong();
        else throw
            InvalidNumberException.INSTANCE;

    }

    public static boolean isFiniteValue(Numeric x) {
         // Any value that is not an IntegerValue reports false here, whether or not it is finite.
         if (x.isIntegerValue())
            return ((IntegerValue)x).isFinite();
        else
            return false;

    }

    public static int toInt(Numeric x)
        throws InvalidNumberException {

        // Same rule as toLong: only an IntegerValue converts, through its own toInt().
        if (x.isIntegerValue())
            return ((IntegerValue)x).toInt();
        else throw
            InvalidNumberException.INSTANCE;
    }
    
    public static boolean isExactValue(Numeric x) {
         // Runs the same test as isIntegerValue(Numeric): both ask isInteger() and return false
         // for any value that is not an IntegerValue.
         if (x.isIntegerValue())
            return ((IntegerValue)x).isInteger();
        else
            return false;

    }


    public static short toShort(Numeric x) throws InvalidNumberException {

        // Same rule as toLong, narrowing through IntegerValue.toShort().
        if (x.isIntegerValue())
            return ((IntegerValue)x).toShort();
        else throw
            InvalidNumberException.INSTANCE;
    }


    public static boolean isZeroValue(Numeric x) {
         // A zero held by a value that is not an IntegerValue reports false.
         if (x.isIntegerValue())
            return ((IntegerValue)x).isZero();
        else
            return false;
    }

    public static byte toByte(Numeric x) throws InvalidNumberException {
      // Same rule as toLong, narrowing through IntegerValue.toByte().
      if (x.isIntegerValue())
        return ((IntegerValue)x).toByte();
      else throw
         InvalidNumberException.INSTANCE;
    }


    public static BigInteger toBigInteger(Numeric x)
      throws InvalidNumberException {
        // Same rule as toLong, with no narrowing involved.
        if (x.isIntegerValue())
            return ((IntegerValue)x).toBigInteger();
        else throw
            InvalidNumberException.INSTANCE;
     }
    
    public static BigDecimal toBigDecimal(Numeric x)
        throws NonRealException {
        
        // The value is first approximated in defaultContext, then turned into a rational and then
        // a BigDecimal. Its digits therefore depend on the precision last set by setPrecision(),
        // not on any context the caller uses.
        return
         x.approximate(defaultContext).toRational().toBigDecimal();
    }


    public static IntegerValue asIntegerValue(Numeric x)
            throws InvalidNumberException {
        // Returns the same object cast to IntegerValue; no conversion takes place.
        if (x.isIntegerValue())
            return (IntegerValue) x;
        else
            throw InvalidNumberException.INSTANCE;
    }

    public static CalriraNumber asReal(Numeric x)
            throws NonRealException {

        // Returns the same object cast to CalriraNumber; any non-real value, intervals included,
        // throws the shared NonRealException.INSTANCE.
        if (x.isReal())
            return (CalriraNumber) x;
        else
            throw NonRealException.INSTANCE;
     }

     /**
      * Returns x.getCalriraRationalValue() evaluated in the default context.
      *
      * @param x the Numeric argument.
      */
    public static CalriraNumber getRationalValue(Numeric x)
            throws NonRealException, ConversionException {

        return x.getCalriraRationalValue(defaultContext);
    }

  //////////////////////////////// Built-in Functions //////////////////////////


    public static Numeric naturalLog(Numeric x) throws NumericException {

        return naturalLog(x, defaultContext);
    }

    public static Numeric naturalLog(Numeric x, EvalContext c)
        throws NumericException {

        // Tests run real, then complex, then interval; a value matching none raises
        // IntervalMathException. Only the type decides, so a negative real still goes to
        // RealMath.naturalLog.
        if (x.isReal())
            return RealMath.naturalLog((CalriraNumber)x,c);
        else if (x.isComplex())
            return ComplexMath.naturalLog((Complex)x,c);
        else if (x.isInterval())
            return RealIntervalMath.ln((Interval)x,c);
        else throw
            new IntervalMathException("NumericMath: invalid argument to ln["+x+"]", false);
    }


    public static Numeric exp(Numeric x) throws NumericException {

        return exp(x, defaultContext);
    }

    public static Numeric exp(Numeric x, EvalContext c)
        throws NumericException {

        // ComplexMath.exp is called without c, so a complex exponential does not receive the given
        // context; real and interval ones do.
        if (x.isReal())
            return RealMath.exp((CalriraNumber)x,c);
        else if (x.isComplex())
            return ComplexMath.exp((Complex)x);
        else if (x.isInterval())
            return RealIntervalMath.exp((Interval)x,c);
        else
            throw new IntervalMathException("NumericMath: invalid argument to exp["+x+"]", false);
    }

    public static Numeric sine(Numeric x)
            throws NumericException {

        return sine(x, defaultContext);
    }

    public static Numeric sine(Numeric x, EvalContext c) throws NumericException {

        // Same real, complex, interval order as naturalLog; other values raise
        // IntervalMathException.
        if (x.isReal())
            return RealMath.sine((CalriraNumber)x,c);
        else if (x.isComplex())
            return ComplexMath.sine((Complex)x,c);
        else if (x.isInterval())
            return RealIntervalMath.sin((Interval)x,c);
        else
          throw new IntervalMathException("NumericMath: invalid argument to sin["+x+"]", false);
    }

    public static Numeric cosine(Numeric x)
            throws NumericException {

        return cosine(x, defaultContext);
    }

    public static Numeric cosine(Numeric x, EvalContext c)
        throws NumericException {

        // Same three-way order as sine.
        if (x.isReal())
            return RealMath.cosine((CalriraNumber)x,c);
        else if (x.isComplex())
            return ComplexMath.cosine((Complex)x,c);
        else if (x.isInterval())
            return RealIntervalMath.cos((Interval)x,c);
        else
            throw new IntervalMathException("NumericMath: invalid argument to cos["+x+"]", false);

    }

    public static Numeric tangent(Numeric x)
            throws NumericException {

        return tangent(x, defaultContext);
    }

    public static Numeric tangent(Numeric x, EvalContext c)
            throws NumericException {

        // Same three-way order as sine; how a point where the tangent has no finite value is
        // handled is left to each back end.
        if (x.isReal())
            return RealMath.tangent((CalriraNumber)x,c);
        else if (x.isComplex())
            return ComplexMath.tangent((Complex)x,c);
        else if (x.isInterval())
            return RealIntervalMath.tan((Interval)x,c);
        else
            throw new IntervalMathException("NumericMath: invalid argument to tan["+x+"]", false);
    }

    public static Numeric arctangent(Numeric x)
            throws NumericException {

        return arctangent(x, defaultContext);
    }

    public static Numeric arctangent(Numeric x, EvalContext c)
            throws NumericException {

        // Same three-way order as sine.
        if (x.isReal())
            return RealMath.arctangent((CalriraNumber)x,c);
        else if (x.isComplex())
            return ComplexMath.arctangent((Complex)x,c);
        else if (x.isInterval())
            return RealIntervalMath.arctangent((Interval)x,c);
        else 
            throw new IntervalMathException("NumericMath: invalid argument to arctan["+x+"]", false);
    }


    public static Numeric arctangent2(Numeric y, Numeric x)
            throws NumericException {

        return arctangent2(y, x, defaultContext);
    }

    public static Numeric arctangent2(Numeric y, Numeric x, EvalContext c)
            throws NumericException {

        // Arguments keep the (y, x) order throughout. A complex value not paired with an interval
        // ends in IntervalMathException, since no complex routine is called.
        if (y.isReal() && x.isReal())
            return RealMath.arctangent2((CalriraNumber) y,(CalriraNumber) x,c);
        else if (y.isInterval() || x.isInterval())
            return RealIntervalMath.atan2(y,x,c); 
        else
           throw new IntervalMathException("NumericMath: invalid argument to arctan["+y+", "+x+"]", false);
    }

    public static Numeric arcsine(Numeric x)
            throws NumericException {

        return arcsine(x, defaultContext);
    }


    public static Numeric arcsine(Numeric x, EvalContext c)
        throws NumericException {

      // For a real, |x| is converted to a double and checked against 1: 0.5 goes to
      // RealMath.arcsine, 2 goes to ComplexMath.arcsine while still typed as a real Numeric. A
      // magnitude that differs from 1 by less than double resolution is decided by the double.
      if (x.isReal())
        if (RealMath.abs((CalriraNumber)x,c).toDouble() <= 1.0)
          return RealMath.arcsine((CalriraNumber)x,c);
        else
          return ComplexMath.arcsine(x, c);
      else if (x.isComplex())
        return ComplexMath.arcsine((Complex)x,c);
      else if (x.isInterval())
        return RealIntervalMath.arcsine((Interval)x,c);
      else 
        throw new IntervalMathException("NumericMath: invalid argument to arcsin["+x+"]", false);
    }


    public static Numeric arccosine(Numeric x)
            throws NumericException {

        return arccosine(x, defaultContext);
    }

    public static Numeric arccosine(Numeric x, EvalContext c)
            throws NumericException {

      // Same split as arcsine at |x| = 1, compared as a double.
      if (x.isReal())
          if (RealMath.abs((CalriraNumber)x,c).toDouble() <= 1.0)
              return RealMath.arccosine((CalriraNumber)x,c);
          else
              return ComplexMath.arccosine(x, c);
      else if (x.isComplex())
           return ComplexMath.arccosine((Complex)x,c);
      else if (x.isInterval())
           return RealIntervalMath.arccosine((Interval)x,c);
      else
        throw new IntervalMathException("NumericMath: invalid argument to arccos["+x+"]", false);
    }


    /**
     * arccosecant(Numeric x)
     *
     * Returns inverse of x such that arccosecant(csc(x)) == x.
     */
    public static Numeric arccosecant(Numeric x) throws NumericException {

        return arccosecant(x, defaultContext);
    }

    public static Numeric arccosecant(Numeric x, EvalContext c)
            throws NumericException {

        // The test is reversed from arcsine: |x| >= 1, such as 2 or -1, stays in RealMath, while
        // 0.5 goes to ComplexMath. There is no interval branch, so an interval argument raises
        // IntervalMathException.
        if (x.isReal())
            if (RealMath.abs((CalriraNumber)x,c).toDouble() >= 1.0)
                return RealMath.arccosecant((CalriraNumber)x,c);
            else
                return ComplexMath.arccosecant(x, c);
        else if (x.isComplex())
            return ComplexMath.arccosecant(x, c);
        else
            throw new IntervalMathException("NumericMath: invalid argument to arccsc["+x+"]", false);
    }

    /**
     * arcsecant(Numeric x)
     *
     * Returns inverse of x such that arcsecant(sec(x)) == x.
     */
    public static Numeric arcsecant(Numeric x) throws NumericException {

        return arcsecant(x, defaultContext);
    }

    public static Numeric arcsecant(Numeric x, EvalContext c)
            throws NumericException {

        // Same split as arccosecant at |x| >= 1, and likewise no interval branch.
        if (x.isReal())
            if (RealMath.abs((CalriraNumber)x,c).toDouble() >= 1.0)
                return RealMath.arcsecant((CalriraNumber)x,c);
            else
                return ComplexMath.arcsecant(x, c);
        else if (x.isComplex())
            return ComplexMath.arcsecant(x, c);
        else
            throw new IntervalMathException("NumericMath: invalid argument to arcsec["+x+"]", false);
    }


    /**
     * arccotangent(Numeric x)
     *
     * Returns inverse of x such that arccotangent(cot(x)) == x.
     *
     * @param x the numeric value to take the arccotangent of
     */
    public static Numeric arccotangent(Numeric x) throws NumericException {

        return arccotangent(x, defaultContext);
    }

    public static Numeric arccotangent(Numeric x, EvalContext c)
            throws NumericException {

        // Real arguments are split by |x| <= HALF_PI as doubles, about 1.5708: 1 goes to
        // RealMath.arccotangent, 2 to ComplexMath.arccotangent. Intervals have no branch and raise
        // IntervalMathException.
        if (x.isReal())
            if (RealMath.abs((CalriraNumber)x,c).toDouble() <= HALF_PI)
                return RealMath.arccotangent((CalriraNumber)x,c);
            else
                return ComplexMath.arccotangent(x, c);
        else if (x.isComplex())
            return ComplexMath.arccotangent(x, c);
        else
            throw new IntervalMathException("NumericMath: invalid argument to arccot["+x+"]", false);
    }


    public static Numeric sinh(Numeric x) throws NumericException {
        return sinh(x, defaultContext);
    }

    public static Numeric sinh(Numeric x, EvalContext c)
            throws NumericException {

        // Reals go to RealMath.sinh; every other value uses (e^x - e^-x)/2, built from exp,
        // negate, subtract and divide in c. For x = 1 that is (2.7183 - 0.3679)/2, about 1.1752.
        // Whatever exp rejects raises its exception here.
        if (x.isReal())
            return RealMath.sinh((CalriraNumber)x,c);
        else {
            return NumericMath.divide(
                    NumericMath.subtract(
                            NumericMath.exp(x,c),
                            NumericMath.exp(NumericMath.negate(x),c),
                            c),
                    Constants.TWO,c);
        }
    }


    /**
     * cotangent(Numeric x) - computes 1/tan(x).
     */
    public static Numeric cotangent(Numeric x) throws NumericException {

        return cotangent(x, defaultContext);
    }

    public static Numeric cotangent(Numeric x, EvalContext c)
            throws NumericException {

        // Computed as 1/tan(x) with the dispatch of divide; where tan(x) is zero, the divide back
        // end decides the outcome.
        return NumericMath.divide(Constants.ONE,
                                  NumericMath.tangent(x,c),
                                  c);
    }

    /**
     * arcsinh(Numeric x, EvalContext) - computes the inverse hyperbolic sine of x.
     */
    public static Numeric arcsinh(Numeric x) throws NumericException {
        return arcsinh(x, defaultContext);
    }

    public static Numeric arcsinh(Numeric x, EvalContext c)
            throws NumericException {

        // Computes ln(x + sqrt(1 + x^2)) for every type, with no real fast path; the square root
        // is pow with one half. For x = 0 this gives ln(1) = 0, and for x = 1, ln(1 + 1.4142),
        // about 0.8814.
        return naturalLog(NumericMath.add(x,
                                          pow(

                                                           NumericMath.add(Constants.ONE,
                                                                           pow(x, Constants.TWO,c),
                                                                           c),

                                                           CalriraRational.ONE_HALF, c),

                                          c),

                          c);
    }

    /**
     * cosech(Numeric x, EvalContext) - computes the hyperbolic cosecant of x.
     */
    public static Numeric cosech(Numeric x) throws NumericException {
        return cosech(x, defaultContext);
    }

    public static Numeric cosech(Numeric x, EvalContext c)
            throws NumericException {
        if (x.isReal())
            return RealMath.cosech((CalriraNumber)x,c);
        else {
            // Non-real values use 2/(e^x - e^-x), the reciprocal of the sinh form. For x = 1 that
            // is 2/(2.7183 - 0.3679), about 0.8509.
            return NumericMath.divide(Constants.TWO,
                                      NumericMath.subtract(
                                              NumericMath.exp(x,c),
                                              NumericMath.exp(NumericMath.negate(x),c),
                                              c),
                                      c);
        }
    }


    public static Numeric arccosech(Numeric x) throws NumericException {
        return arccosech(x, defaultContext);
    }


    public static Numeric arccosech(Numeric x, EvalContext c)
            throws NumericException {

        // Computes ln(sqrt(1 + r^2) + r) with r = 1/x taken once and reused. For x = 1, r = 1
        // gives ln(1.4142 + 1), about 0.8814. For x = 2, r = 0.5 gives sqrt(1.25) + 0.5 = 1.6180
        // and a log of about 0.4812.
        Numeric reciprocalX = reciprocal(x,c);
        Numeric reciprocalSquared = pow(reciprocalX, Constants.TWO, c);
        return naturalLog(
                          NumericMath.add(sqrt(NumericMath.add(Constants.ONE,
                                                                     reciprocalSquared,
                                                                     c),
                                                     c),
                                          reciprocalX,
                                          c),
                          c);
    }

    /**
     * cosh(Numeric x, EvalContext) - computes the hyperbolic cosine of x.
     */
    public static Numeric cosh(Numeric x) throws NumericException {
        return cosh(x, defaultContext);
    }

    public static Numeric cosh(Numeric x, EvalContext c)
            throws NumericException {

        if (x.isReal())
            return RealMath.cosh((CalriraNumber)x,c);
        else {
            // Non-real values use (e^x + e^-x)/2; for x = 1 that is (2.7183 + 0.3679)/2, about
            // 1.5431.
            return NumericMath.divide(
                    NumericMath.add(
                            NumericMath.exp(x,c),
                            NumericMath.exp(NumericMath.negate(x),c),
                            c),
                    Constants.TWO,
                    c);
        }
    }

    public static Numeric arccosh(Numeric x) throws NumericException {

        return arccosh(x, defaultContext);
    }

    public static Numeric arccosh(Numeric x, EvalContext c)
            throws NumericException {

        // Computes ln(x + sqrt(x-1)*sqrt(x+1)), taking the two square roots separately and
        // multiplying them rather than using one root of x^2 - 1. For x = 2: sqrt(1)*sqrt(3) is
        // about 1.7321, and ln(3.7321) is about 1.3170. For x = 1 the product is 0 and the result
        // is ln(1) = 0.
        Numeric sqrtXMinus1 = pow(NumericMath.subtract(x, Constants.ONE, c), 
        				   CalriraRational.ONE_HALF, c);
        Numeric sqrtXPlus1  = pow(NumericMath.add(x, Constants.ONE, c),
        				   CalriraRational.ONE_HALF, c);
                               
        return naturalLog( 
                          NumericMath.add(x, NumericMath.multiply(sqrtXMinus1, sqrtXPlus1, c), c), 
                          c);

    }


    /**
     * sech(Numeric x, EvalContext) - computes the hyperbolic secant of x.
     */
    public static Numeric sech(Numeric x) throws NumericException {
        return sech(x, defaultContext);
    }

    public static Numeric sech(Numeric x, EvalContext c)
            throws NumericException {

        if (x.isReal())
            return RealMath.sech((CalriraNumber)x,c);
        else {
            // Non-real values use 2/(e^x + e^-x); for x = 1 that is 2/3.0862, about 0.6481.
            return NumericMath.divide(Constants.TWO,
                                      NumericMath.add(
                                              NumericMath.exp(x,c),
                                              NumericMath.exp(NumericMath.negate(x),c),
                                              c),
                                      c);
        }
    }


    public static Numeric arctanh(Numeric x) throws NumericException {

        return arctanh(x, defaultContext);
    }


    public static Numeric arctanh(Numeric x, EvalContext c)
            throws NumericException {

        // Computes (ln(1 + x) - ln(1 - x))/2 for every type; for x = 0.5 that is ln(3)/2, about
        // 0.5493. The subtraction between the two logs uses the two-argument overload, so it runs
        // in defaultContext while the rest uses c.
        return NumericMath.multiply(CalriraRational.ONE_HALF,
                                    NumericMath.subtract(
                                            naturalLog(NumericMath.add(Constants.ONE, x, c), c),
                                            naturalLog(NumericMath.subtract(Constants.ONE, x, c), c)),
                                    c);

    }

    /**
     * coth(Numeric x, EvalContext) - computes the hyperbolic cotangent of x.
     */
    public static Numeric coth(Numeric x) throws NumericException {

        return coth(x, defaultContext);
    }

    public static Numeric coth(Numeric x, EvalContext c)
            throws NumericException {

        //        2x
        //       e   + 1
        // coth x=--------.
        //        2x
        //       e   - 1

        Numeric e2x = exp(multiply(x,Constants.TWO,c),c);
        // e^(2x) is computed once and shared by numerator and denominator. For x = 1, e^2 is about
        // 7.3891, giving 8.3891/6.3891, about 1.3130. At x = 0 the denominator is 0 and divide's
        // back end decides.
        return divide(add(e2x, Constants.ONE, c),
                             subtract(e2x, Constants.ONE, c),
                             c);
    }

     public static Numeric arcsech(Numeric x) throws NumericException {

         return arcsech(x, defaultContext);
     }

     public static Numeric arcsech(Numeric x, EvalContext c)
          throws NumericException {

          // r = 1/x comes from the one-argument reciprocal, so it runs in defaultContext, as does
          // the multiply of the two roots; the result is ln(sqrt(r-1)*sqrt(1+r) + r). For x = 0.5,
          // r = 2 gives ln(1 + 1.7321 + 1), about 1.3170 after adding r. For x = 1 the result is
          // ln(1) = 0.
          Numeric reciprocalX = reciprocal(x);
          return  naturalLog
            (
    		add( multiply( sqrt
                      	    (
                                subtract(reciprocalX, Constants.ONE, c), c),
		       	   	    sqrt
		       	           ( add(Constants.ONE, reciprocalX, c), c )
                      ),
             reciprocalX, c),
	     c
          );

   }

     public static Numeric arccoth(Numeric x) throws NumericException {

         return arccoth(x, defaultContext);
     }


     public static Numeric arccoth(Numeric x, EvalContext c)
            throws NumericException {

        // Computes (ln(1+r) - ln(1-r))/2 with r = 1/x from the one-argument reciprocal, which runs
        // in defaultContext. For x = 2, r = 0.5 gives about 0.5493. The inner subtraction also
        // omits c.
        Numeric reciprocalX = reciprocal(x);
        return
                NumericMath.multiply(
                        CalriraRational.ONE_HALF,
                        NumericMath.subtract(naturalLog(NumericMath.add(Constants.ONE, reciprocalX, c), c),
                                             naturalLog(NumericMath.subtract(Constants.ONE, reciprocalX, c), c)),
                        c);

    }

    /**
     * secant(Numeric x, EvalContext) - computes the reciprocal of cosine.  That is,
     * sec(x) = 1/cos(x).
     */
    public static Numeric secant(Numeric x) throws NumericException {

        return secant(x, defaultContext);
    }

    public static Numeric secant(Numeric x, EvalContext c)
        throws NumericException {

        // Computed as 1/cos(x) through divide, so the route of the quotient depends on the type
        // cosine returned.
        return divide(Constants.ONE, cosine(x,c), c);
    }

    /**
     * cosecant(Numeric x, EvalContext) - computes the reciprocal of sine.  That is,
     * csc(x) = 1/sin(x).
     */
    public static Numeric cosecant(Numeric x) throws NumericException {

         return cosecant(x, defaultContext);
     }

    public static Numeric cosecant(Numeric x, EvalContext c)
        throws NumericException {

        // Computed as 1/sin(x) through divide, following the type sine returned.
        return divide(Constants.ONE, sine(x,c), c);
    }


     /**
     * tanh(Numeric x, EvalContext) - computes the hyperbolic tangent of x. That is,
     * tanh(x) = sinh(x)/cosh(x).
     */

    public static Numeric tanh(Numeric x) throws NumericException {

         return tanh(x, defaultContext);
     }

    public static Numeric tanh(Numeric x, EvalContext c)
            throws NumericException {

        // sinh and cosh are computed separately, so for non-real x each evaluates exp(x) and
        // exp(-x) on its own, four exponentials in all, before the divide.
        return NumericMath.divide(NumericMath.sinh(x,c),
                                  NumericMath.cosh(x,c),
                                  c);
    }

    ////////// Interval utility functions /////////


    /**
     * intervalLower(n).  If n is an Interval, return its lower bound.
     * Otherwise, return n.
     */
    public static Numeric intervalLower(Numeric n) {
        // A value that is not an interval is its own lower bound; intervalUpper and intervalCenter
        // follow the same rule.
        if (n.isInterval())
            return ((Interval)n).lower();
        else
            return n;
    }

    public static Numeric intervalUpper(Numeric n) {
        if (n.isInterval())
            return ((Interval)n).upper ();
        else
            return n;
    }

    public static Numeric intervalCenter(Numeric n) {
        // For an interval this returns center() as it is; signum() below treats that result as
        // possibly null.
        if (n.isInterval())
            return ((Interval)n).center();
        else
            return n;
    }

    /**
     * approxLog2(Numeric)
     *
     * Only real arguments are supported; the work is done by RealMath.
     */
    public static double approxLog2(Numeric x)
     throws NumericException {
        // Returns a plain double; RealMath.approxLog2 takes no context, so the precision setting
        // plays no part.
        if (x.isReal()) {
            return RealMath.approxLog2((CalriraNumber)x);
        } else throw
            new IntervalMathException("RealMath.approxLog2 passed non-real argument "+x.toString(),true);
    }

      public static Numeric imaginaryPart(Numeric x) throws NumericException {
        if (x.isReal()) {
          // A real has imaginary part Constants.ZERO; intervals are not covered and raise
          // IntervalMathException.
          return Constants.ZERO;
        } else if (x.isComplex()) {
          return ((Complex)x).imaginaryPart();
        } else
           throw new IntervalMathException("NumericMath: invalid argument to Im["+x+"]", false);
      }

      public static Numeric realPart(Numeric x) throws NumericException {
        if (x.isReal()) {
          // A real is its own real part and comes back as the same object; intervals raise
          // IntervalMathException.
          return x;
        } else if (x.isComplex()) {
          return ((Complex)x).realPart();
        } else
           throw new IntervalMathException("NumericMath: invalid argument to negate["+x+"]", false);
      }

    public static Numeric negate(Numeric x)
        throws NumericException {

        // No context is involved: each type negates itself.
        if (x.isReal())
            return ((CalriraNumber)x).negate();
        else if (x.isComplex())
            return ((Complex)x).negate();
        else if (x.isInterval())
            return ((Interval)x).negate();
        else
            throw new IntervalMathException("NumericMath: invalid argument to negate["+x+"]", true);
    }

    public static Numeric reciprocal(Numeric x)
            throws NumericException {

        return reciprocal(x, defaultContext);
    }



    public static Numeric reciprocal(Numeric x, EvalContext c)
            throws NumericException {

        // Reals use RealMath.reciprocal2 and intervals RealIntervalMath.reciprocal. Everything
        // else becomes 1/x through divide, so a complex x reaches ComplexMath.divide with
        // Constants.ONE as the dividend.
        if (x.isReal())
            return RealMath.reciprocal2((CalriraNumber)x, c);
        else if (x.isInterval()) {
            return RealIntervalMath.reciprocal((Interval)x,c);
        }
        else
            return divide(Constants.ONE, x, c);
    }


     /**
     * signum(Numeric) - returns the sign of x.  For an Interval, returns an
     * Interval of the signs of its lower bound, its center (if any) and its
     * upper bound.
     */
    public static Numeric signum(Numeric x)
            throws NumericException {

        // The int from signum() is mapped to a Numeric constant by Constants.fromSignum; complex
        // values are handled by ComplexMath.signum.
        if (x.isReal())
            return Constants.fromSignum(((CalriraNumber)x).signum());
        else if (x.isComplex())
            return ComplexMath.signum((Complex)x);
        else if (x.isInterval()) {
            Interval in = (Interval)x;
            CalriraNumber inside = in.center();
            // Each sign is found by recursing on a real bound, so an interval from -2 to 3 yields
            // the signs of -2 and 3. When center() is not null, the sign of that middle point is
            // added, and Interval.of receives three values instead of two.
            if (inside == null)
                return Interval.of(NumericMath.signum(in.lower () ),
                                   NumericMath.signum(in.upper () ) );
            else
                return Interval.of(NumericMath.signum(in.lower () ),
                                   NumericMath.signum(inside),
                                   NumericMath.signum(in.upper () ) );
        }
        else throw
            new IntervalMathException("Unsupported type in NumericMath.signum():"+x.getClass().getName(),false);
    }

    /**
     * intersection(Numeric x, Numeric y)
     *
     * Returns the intersection of x and y.  If neither is an Interval,
     * x is returned when x and y compare equal.
     */
    public static Numeric intersection(Numeric x, Numeric y)
            throws IntervalMathException, NumericException {
            return intersection(x, y, defaultContext);
    }

     public static Numeric intersection(Numeric x, Numeric y, EvalContext c)
             throws IntervalMathException, NumericException {

        // The Interval always goes first to RealIntervalMath.intersection, so when only y is an
        // interval the arguments are passed swapped.
        if (x.isInterval() )
            return RealIntervalMath.intersection((Interval)x, y, c);
        else if (y.isInterval())
            return RealIntervalMath.intersection((Interval)y, x, c);
        else
            try {
    		// Two values that are not intervals intersect only when they compare equal, and then x
    		// is returned. The short compare runs in defaultContext. Unequal, non-real or
    		// incomparable values all reach the IntervalMathException below.
    		if (NumericMath.compare(x,y) ==0 ) return x;
            } catch (NonRealException nre) {
                //just flow out!
            } catch (IncomparableException oe) {
                // just flow out!
            }
            throw new IntervalMathException(
                 "Intersection of "+x+" and "+y+" is empty set (which is not implemented yet.)",false);
     }


     /**
     * union(x,y) computes the union of the two Numeric objects.  If neither
     * is an Interval, equal values return x; otherwise an Interval from the
     * smaller to the larger value is created.
     */
    public static Numeric union(Numeric x, Numeric y)
            throws IntervalMathException, NumericException {

            return union(x,y, defaultContext);
    }

    public static Numeric union(Numeric x, Numeric y, EvalContext c)
            throws IntervalMathException, NumericException {

        // As in intersection, the Interval is always handed to RealIntervalMath first.
        if (x.isInterval())
            return RealIntervalMath.union((Interval)x, y, c);
        else if (y.isInterval())
            return RealIntervalMath.union((Interval)y, x, c);
        else {
            try {
                // Equal values give x. Otherwise createUnion receives the smaller value first, so
                // union(3, 1) compares greater and builds from 1 to 3. The comparison runs in
                // defaultContext; non-real or incomparable values fall through to the
                // IntervalMathException.
                int cresult = NumericMath.compare(x,y);
                if ( cresult == 0 ) return x;
                else if (cresult < 0 ) return Interval.createUnion(x, y, c);
                else return Interval.createUnion(y, x, c);
            } catch (NonRealException nre) {
                //just flow out!
            } catch (IncomparableException oe) {
                // just flow out!
            }
            throw new IntervalMathException("Union of "+x+" and "+y+" is not implemented yet.", true);
        }

     }

    public static Numeric minimum(Numeric x, Numeric y)
            throws IntervalMathException, NumericException {

            return minimum(x,y, defaultContext);
    }
    public static Numeric minimum(Numeric x, Numeric y, EvalContext c)
            throws IntervalMathException, NumericException {

        if (x.isInterval()) {
            return RealIntervalMath.min((Interval)x, y, c);
        }
        else if (y.isInterval())
            return RealIntervalMath.min((Interval)y, x, c);
        else
            try {
                // Only a strictly greater x yields y, so on a tie x is returned.
                // IncomparableException is rewrapped as IntervalMathException, while a
                // NonRealException from compare, as with complex arguments, passes out unchanged.
                if (NumericMath.compare(x,y,c) > 0)
                   return y;
                else return x;
            }
            catch (IncomparableException oe) { throw
                new IntervalMathException(
                "NumericMath.min:  Unexpected OverlapException:\n  "+oe,true);
            }
    }


    public static Numeric maximum(Numeric x, Numeric y)
            throws IntervalMathException, NumericException {

            return maximum(x,y, defaultContext);
    }

    public static Numeric maximum(Numeric x, Numeric y, EvalContext c)
            throws IntervalMathException, NumericException {

        if (x.isInterval())
            return RealIntervalMath.max((Interval)x, y, c);
        else if (y.isInterval())
            return RealIntervalMath.max((Interval)y, x, c);
        else
            try {
                // Mirrors minimum: only a strictly smaller x yields y, so ties return x.
                if (NumericMath.compare(x,y,c) < 0)
                   return y;
                else return x;
            }
            catch (IncomparableException oe) { throw
                new IntervalMathException(
                    "NumericMath.max:  Unexpected OverlapException:\n  "+oe,true);
            }

     }

    public static String formatNumber(Numeric num, Numeric denom,
        int precisionDigits, int fractionalDigits,
        int formatAs, int groupSize)
        throws NumericException {

        // Two reals format through RealMath. Otherwise the numerator's type decides: an interval
        // or complex numerator formats itself, receiving num and denom whatever denom's type. Any
        // other pair, such as a real over a complex, is divided in defaultContext and formatted as
        // a float. When formatAs is 3, that pair raises NonRealException instead.
        if (num.isReal() && denom.isReal()) {
           return RealMath.formatNumber((CalriraNumber)num, (CalriraNumber)denom,
            precisionDigits, fractionalDigits, formatAs, groupSize );
        }
        else if (num.isInterval())
           return ((Interval)num).formatNumber(num, denom,
            precisionDigits, fractionalDigits, formatAs, groupSize);
        else if (num.isComplex())
           return ((Complex)num).formatNumber(num, denom,
            precisionDigits, fractionalDigits, formatAs, groupSize);
        else if (formatAs != 3)
            return formatAsFloat(divide(num, denom), precisionDigits,
             fractionalDigits, formatAs, groupSize);
        else {
            throw new NonRealException
           ("NumericMath.formatDivideBy: When formatting "+num.toString()+
                " could not format in 'FIXED' format to non-real value "+
                denom.toString()+"\n"+"When formatting to non-real types, use formatSig, formatSci, or formatEng functions.");
        }

    }


    public static String formatAsFloat(Numeric num, int precisionDigits,
        int fractionalDigits, int formatAs, int groupSize)
        throws IntervalMathException {

      // The context built for the call has precision max(2, precisionDigits), so 0 or 1 digits
      // still compute with 2. formatAs goes both where other contexts take DEFAULT_SCALE and into
      // the last argument.
      return formatAsFloat(num, precisionDigits, fractionalDigits,
          formatAs, groupSize,
          new EvalContext(Math.max(2, precisionDigits),
            formatAs, false,formatAs) );
    }




    public static String formatAsFloat(Numeric num, int precisionDigits,
        int fractionalDigits, int formatAs, int groupSize, EvalContext c)
        throws IntervalMathException {
        // Reals receive every setting and c. An interval formats itself from precisionDigits,
        // fractionalDigits and formatAs only, so groupSize and c do not reach it. Complex values
        // receive all of them.
        if (num.isReal()) {
            return RealMath.formatAsFloat((CalriraNumber)num,
            precisionDigits, fractionalDigits, formatAs, groupSize, c);
        }
        else if (num.isInterval())
           return ((Interval)num).formatAsFloat(
            precisionDigits, fractionalDigits, formatAs);
        else if (num.isComplex())
           return ((Complex)num).formatAsFloat(
            precisionDigits, fractionalDigits, formatAs,
             groupSize, c);
        else {
            throw new IntervalMathException
           ("NumericMath.formatAsFloat:  Arguments type not implemented for "+num.toString(),
            false);
        }

    }


    //// The same operations under the names other classes call them by.

    /** x raised to the power y: the operation pow() dispatches. */
    public static Numeric power(Numeric x, Numeric y) throws NumericException {
        // Runs in defaultContext, exactly like pow(x, y).
        return pow(x, y, defaultContext);
    }

    /** x raised to the power y: the operation pow() dispatches. */
    public static Numeric power(Numeric x, Numeric y, EvalContext c) throws NumericException {
        return pow(x, y, c);
    }

    /** Same as roundTo(x, roundBy): the multiple of roundBy nearest to x. */
    public static Numeric round(Numeric x, Numeric roundBy) throws NumericException {
        // This two-argument round is roundTo, so it multiplies back by roundBy and computes in
        // defaultContext. round(x, c) instead rounds to an integer.
        return roundTo(x, roundBy);
    }

    /** Same as divide(x, y, c). */
    public static Numeric quotient(Numeric x, Numeric y, EvalContext c) throws NumericException {
        return divide(x, y, c);
    }

    /** Same as sine(x). */
    public static Numeric sin(Numeric x) throws NumericException {
        return sine(x);
    }

    /** Same as cosine(x). */
    public static Numeric cos(Numeric x) throws NumericException {
        return cosine(x);
    }

    /**
     * The whole quotient that the div operator gives for a quotient x that
     * is not an integer: floor(x), taken of x in its simplest form.
     */
    public static Numeric reduce(Numeric x) throws NumericException {
        // Normalizing first lets a degenerate interval or a complex number with zero imaginary
        // part be floored as a plain value. An interval from 2.5 to 2.5 becomes 2.5, and floor
        // then gives 2, in defaultContext.
        return floor(normalizeNumber(x));
    }

    /**
     * Returns x in its simplest form: an interval whose bounds are equal
     * becomes that value, a complex number with a zero imaginary part becomes
     * its real part.  Anything else is returned as it is.
     */
    public static Numeric normalizeNumber(Numeric x) throws NumericException {
        if (x.isInterval()) {
            Interval in = (Interval) x;
            // The bounds are compared in defaultContext through RealMath.compare; when they are
            // equal, the lower bound stands for the whole interval.
            if (RealMath.compare(in.lowerBound(), in.upperBound(), defaultContext) == 0)
                return in.lowerBound();
        }
        else if (x.isComplex()) {
            Complex cx = (Complex) x;
            // A zero sign of the imaginary part turns the complex value into its real part. Reals
            // and any interval or complex value not matched above fall through and come back
            // unchanged.
            if (cx.getImag().signum() == 0)
                return cx.getReal();
        }
        return x;
    }
}
