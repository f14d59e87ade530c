package calrira.interval;

import calrira.errors.NonRealException;
import calrira.format.FormatOptions;

/**
*  An Interval represents a real-valued interval with a lower bound,
*  an upper bound and an optional main value.
*/


public class Interval implements Ranged, Numeric
{
	/**
	 * The factories always store the smaller bound in lower. main stays null when no central value
	 * is given.
	 */
	private CalriraNumber lower = null;
	private CalriraNumber upper = null;
	private CalriraNumber main = null;


	/**
	 * Private, so every instance comes from a static factory that has already ordered the bounds.
	 */
	private Interval(CalriraNumber lower, CalriraNumber upper)
	{
		this.lower = lower;
		this.upper = upper;
	}


	private Interval(CalriraNumber lower, CalriraNumber main, CalriraNumber upper)
	{
		this.lower = lower;
		this.upper = upper;
		this.main = main;
	}


	/**
	 *  Creates a new interval from two values, using the default context.
	 */

	public static Numeric createInterval(Numeric neg, Numeric pos)
		throws NumericException
	{
		return createIntervalChecked(neg, pos, NumericMath.defaultContext);
	}

	/**
	 *  Creates a new interval from two real numbers.
	 */

	public static Numeric createIntervalChecked(Numeric lower, Numeric upper,
		EvalContext c1) throws NumericException
	{
		// Both arguments must be real before the casts to CalriraNumber below. Otherwise this throws
		// NonRealException.
		if (! (lower.isReal() && upper.isReal()))
			throw new NonRealException(
				"RealInterval.construct:  Arguments were not real.");

		return Interval.constructOrdered((CalriraNumber)lower, (CalriraNumber)upper,
			c1);
	}

        /** Create an interval with rounded bounds and no main value. */

        public static Numeric createBounded (Numeric neg, Numeric pos,
                                                                                                 EvalContext c1)
                throws NumericException
        {
                return createWithMain (neg, null, pos, c1);
        }


	/**
	 *  Creates a new interval with rounded bounds from two real numbers
	 *  and a central value.
	 */
	
        public static Numeric createWithMain (Numeric lower, Numeric main,
                                                                                         Numeric upper, EvalContext c)
                throws NumericException
        {
                // main may be null, meaning no central value. Only a non-null main is checked for
                // being real.
                if (!lower.isReal() || !upper.isReal() ||
			(main != null && !main.isReal()))
                        throw new NonRealException(
                                "RealInterval.constructMachine:  Arguments were not real.");

		return constructWithMain ((CalriraNumber) lower, (CalriraNumber) main,
			(CalriraNumber) upper, c);
        }


	/**
	 *  Construct an interval of unknown ordering and possible location.
	 */

	public static Numeric constructWithMain(CalriraNumber lower,
		CalriraNumber main, CalriraNumber upper, EvalContext c1)
		throws NumericException
	{
		Numeric result;

		// With no main value this reduces to construct, which still rounds the bounds.
		if (main == null)
			return construct(lower, upper, c1);

		// compare is expected to return -1, 0 or 1. Any other value is rejected with an
		// IntervalMathException.
		final int comparison =
			RealMath.compare(lower, upper, c1);

		switch (comparison)
		{
			// If lower < upper, build the interval in order.
			case -1:
				result = Interval.buildInterval(lower, main, upper);
				break;

			case 0:
			{
				// Special case: if lower=upper then main must equal.
				if (RealMath.compare(lower, main, c1) != 0)
				{
					throw new IntervalMathException(
						"RealInterval::construct: (1) main value " +
						"does not lie between bounds.  Values are [" +
						lower + ", " + main + ", "  + upper +
						"].", true);
				}

				// This runs only after main has been checked against the equal bounds, so a
				// mismatched main throws even when collapsing is on.
				if (collapseEqual)
					return lower;

				result = Interval.buildInterval(lower, main, upper);
				break;
			}


			default:
			{
				// If lower > upper, swap the bounds
				if (comparison != 1)
					throw new IntervalMathException(
						"RealInterval::construct: compare returned invalid value " +
						comparison,	true);

				// Swapped so that the smaller value becomes the lower bound.
				result = Interval.buildInterval(upper, main, lower);
				break;
			}
		}

		// Check that the main value lies between lower and upper.
		if (result instanceof Interval)
		{
			// The check uses the stored bounds, which buildInterval may have rounded, not the raw
			// arguments.
			final Interval intervalResult = (Interval)result;
			final Interval interval = intervalResult;

			if (!(RealMath.compare(interval.lowerBound(), main, c1) <= 0 &&
					RealMath.compare(main, interval.upperBound(), c1) <= 0))
			{
				throw new IntervalMathException("RealInterval::construct: (2) main" +
					" value does not lie between bounds.  Values are [" +
					lower + ", " +
					main + ", " +
					upper + "].",
					true);
			}

			interval.main = main;
		}

		return result;
	}


	/**
	 * Constructs a new Interval object, with the bounds automatically ordered.
	 */

	public static Numeric constructOrdered(CalriraNumber lower, CalriraNumber upper,
		EvalContext c1) throws NumericException
	{
		// Unlike construct, the bounds are stored exactly as given, with no rounding.
		final int comparison =
			RealMath.compare(lower, upper, c1);

		switch (comparison)
		{
			// If lower < upper, construct interval.
			case -1:
			{
				return new Interval(lower, upper);
			}

			case 0:
			{
				if (collapseEqual)
					return lower;

				return new Interval(lower, upper);
			}

			// If lower > upper, use upper as lower in new interval
			case 1:
			{
				return new Interval(upper, lower);
			}

			default:
			{
				throw new IntervalMathException(
					"RealInterval::construct: compare returned invalid value " +
					comparison,	true);
			}
		}
	}


	/**
	 * Constructs a new Interval object, with the bounds automatically ordered
	 * and rounded.
	 */

	public static Numeric construct(CalriraNumber lowerValue,
								   CalriraNumber upperValue,
								   EvalContext c1)
		throws NumericException
	{
		// Same ordering rules as constructOrdered, but every interval goes through buildInterval,
		// so Approximation bounds get rounded.
		final int comparison = RealMath.compare(lowerValue, upperValue, c1);

		switch (comparison)
		{
			// If lower < upper, construct interval.
			case -1:
			{
				return buildInterval(lowerValue, null, upperValue);
			}

			case 0:
			{
				if (collapseEqual)
					return lowerValue;

				return buildInterval(lowerValue, null, upperValue);
			}

			// If lower > upper, use upper as lower in new interval
			case 1:
			{
				return buildInterval(upperValue, null, lowerValue);
			}

			default:
			{
				throw new IntervalMathException("RealInterval::construct: compare returned invalid value " +
					comparison,
					true);
			}
		}
	}


	/**
	 * The caller must already have ordered the bounds so that lowerValue <= upperValue. An
	 * Approximation bound is rounded; any other bound is used as it is.
	 */
	private static Numeric buildInterval(CalriraNumber lowerValue,
		CalriraNumber mainValue, CalriraNumber upperValue)
		throws NumericException
	{
		// Approximation bounds are rounded, each with its own context,
		// before the interval is built.

		if (lowerValue.isApproximation())
			lowerValue = ((Approximation)lowerValue).roundTo(
				NumericMath.shortScientificContext);

		// The main value is never rounded, only the bounds.
		CalriraNumber upperValueRounded = upperValue;

		if (upperValue.isApproximation())
			upperValueRounded = ((Approximation)upperValue).roundTo(
				NumericMath.shortFixedContext);

		if (mainValue == null)
			return new Interval(lowerValue, upperValueRounded);

		return new Interval(lowerValue, mainValue, upperValueRounded);
	}


	/**
	 *  Construct an interval of unknown ordering and possible location.
	 */

	public static Numeric createFull(Numeric lower, Numeric main,
		Numeric upper) throws NumericException
	{
		return createFullChecked(lower, main, upper, NumericMath.defaultContext);
	}


	/**
	 *  Construct an interval of unknown ordering and possible location.
	 */

	public static Numeric createFullChecked(Numeric lower, Numeric main,
		Numeric upper, EvalContext c1) throws NumericException
	{
		if (!lower.isReal() || !upper.isReal() ||
			(main != null && !main.isReal()))
		{
			throw new NonRealException(
				"RealInterval.construct:  Arguments were not real.");
		}

		return constructFull((CalriraNumber)lower, (CalriraNumber)main,
			(CalriraNumber)upper, c1);
	}


	/**
	 *  Construct an interval of unknown ordering and possible location.
	 */

	public static Numeric constructFull(CalriraNumber lower, CalriraNumber main,
		CalriraNumber upper, EvalContext c1) throws NumericException
	{
		// Unlike constructWithMain, the bounds here are never rounded.
		final Interval result;

		if (main == null)
			return constructOrdered(lower, upper, c1);

		int comparison = RealMath.compare(lower, upper, c1);
		switch (comparison)
		{
			// If lower < upper, keep the bounds in order.
			case -1:
			{
				result = new Interval(lower, upper);
				break;
			}

			// With equal bounds the only acceptable main is that same value.
			case 0:
			{
				// Special case: if lower=upper then main must equal.
				if (RealMath.compare(lower, main, c1) != 0)
				{
					throw new IntervalMathException(
						"RealInterval::construct: (3) " +
						"main value does not lie between " +
						"bounds.  Values are [" +	lower + ", " +
						main + ", " + upper + "].", true);
				}

				if (collapseEqual)
					return lower;

				result = new Interval(lower, upper);
				break;
			}

			// If lower > upper, construct interval with reversed bounds.
			case 1:
			{
				result = new Interval(upper, lower);
				break;
			}

			default:
			{
				throw new IntervalMathException(
					"RealInterval::construct: compare returned invalid value " +
					comparison, true);
			}
		}

		// Check that the main value lies between lower and upper.

		if (!(RealMath.compare(result.lowerBound(), main, c1) <= 0 &&
				RealMath.compare(main, result.upperBound(), c1) <= 0))
		{
			throw new IntervalMathException(
				"RealInterval::construct: (4) " +
				"main value does not lie between bounds.  " +
				"Values are [" + lower + ", " + main + ", " + upper +
				"].", true);
		}

		// main is stored only after it is known to lie within the ordered bounds.
		result.main = main;
		return result;
	}


	/** Return the lower bound of this interval. */

	public CalriraNumber lowerBound()
	{
		return lower;
	}


	/** Return the upper bound of this interval. */

	public CalriraNumber upperBound ()
	{
		return upper;
	}


	/** Return the main value of this interval, or null if there is none. */

	public CalriraNumber mainValue()
	{
		return main;
	}


	/**
	 * Returns a string representation of the Interval.
	 **/

	public String toString()
	{
		return format(OutputStyle.DEFAULT);
	}

	/** Formats this interval using the given options. **/

	public String format(FormatOptions options)
	{
		// With INPUT_FORM the result reads "new interval[1, 2, 3]"; without it, "[1, 2, 3]".
		final String prefix =
			(options.getBooleanOrDefault("INPUT_FORM", false) ?
				"new interval[" : "[");

		return prefix + lower.format(options) + ", " +
			((main != null) ? (main.format(options) + ", ") : "") +
			upper.format(options) + "]";
	}

	/** Formats this interval as digits, prefixed for input form if
		requested by the options. */

	public String formatWith(int base, int numDigits, int mode,
							   FormatOptions options)
	{
		// No bracket here, because formatDigits supplies its own "[".
		final String prefix =
			(options.getBooleanOrDefault("INPUT_FORM", false) ? "new interval" : "");

		return prefix + formatDigits(base, numDigits, mode);
	}

	/** Create a representation of the bounds (and main value, if any)
		as sequences of digits, with the provided parameters. */

	public String formatDigits(int base, int modulusThreshold, int radix)
	{
		// The last argument differs by position: 3 for lower, 4 for main, 2 for upper. formatTo
		// uses the same values.
		return (  "[" +
			RealMath.format(lower, base, modulusThreshold, radix, 3) +
			", " +
			((main != null)
				? (RealMath.format(main, base, modulusThreshold, radix, 4) + ", ")
				: "") +
			RealMath.format(upper, base, modulusThreshold, radix, 2) +
			"]");
	}

	/** Format this interval relative to a scale, as a series of digits. */

	public String formatTo(Numeric divisor, Numeric scale, int base,
		int numDigits, int mode, int format) throws NumericException
	{
		// For a non-real scale, mode 3 is refused. Other modes format divisor / scale instead of
		// the bounds.
		if (scale.isReal())
		{
			final CalriraNumber realScale = (CalriraNumber) scale;

			return (  "[" +
				RealMath.formatScaled(lower, realScale, base, numDigits, mode, 3) +
				", " +
				((main != null) ? (RealMath.formatScaled(main, realScale, base, numDigits, mode, 4) + ", ") : "") +
				RealMath.formatScaled(upper, realScale, base, numDigits, mode, 2) +
				"]");
		}
		else if (mode == 3)
		{
			throw new NonRealException(
				"RealInterval.formatDivideBy: When formatting " +
				toString() + " could not format to " + scale.toString() +
				"\nWhen formatting to non-real types, use formatSig, " +
				"formatSci, or formatEng functions.");
		}
		else
		{
			final Numeric newScale = NumericMath.divide(divisor, scale);
			return NumericMath.formatAsFloat(newScale, base, numDigits,
				mode, format);
		}
	}

	/**
	 * Always false for an interval.
	 */

	public boolean isIntegerValue()
	{
		return false;
	}


	/**
	 * Determines whether the Interval is an integer (always false).
	 */

	public boolean isInteger()
	{
		return false;
	}


	/**
	 * Always false for an interval.
	 */

	public boolean isIntegerConstant()
	{
		return false;
	}


	/**
	 * Always false for an interval.
	 */

	public boolean isRational()
	{
		return false;
	}


	/**
	 * Always false for an interval.
	 */

	public boolean isApproximation()
	{
		return false;
	}


	/**
	 * If this is a real number.
	 */

	public boolean isReal()
	{
		// Returning false keeps callers that test isReal before casting to CalriraNumber from
		// casting an Interval.
		return false;
	}


	/**
	 * If this is a complex number
	 */

	public boolean isComplex()
	{
		return false;
	}


	/**
	 * If this is an interval number
	 */

	public boolean isInterval()
	{
		return true;
	}


	/** An interval cannot be converted to a double; this always fails. */

	public double toDouble() throws NonRealException
	{
		// Always throws, because an interval has no single double value.
		throw new NonRealException("Interval " + this.toString() +
			" cannot be converted to a double value.");
	}


	/**
	 *  An interval cannot be converted to a CalriraFloat; this always fails.
	 */

	public Approximation toFloat(EvalContext c1) throws NonRealException
	{
		throw new NonRealException(
			"Interval " + this.toString() + " cannot be converted to CalriraFloat.");
	}


	/**
	 *  An interval cannot be converted to a CalriraRational; this always fails.
	 */

	public Approximation toRational(EvalContext c1) throws NonRealException
	{
		throw new NonRealException(
			"Interval " + this.toString() + " cannot be converted to CalriraRational.");
	}


	/**
	 *  Negates this interval.
	 */

	public Interval negate()
	{
		// Negation reverses order, so the negated upper becomes the new lower: [1, 2, 5] becomes
		// [-5, -2, -1]. This bypasses buildInterval, so no bound is rounded.
		return (main == null) ?
			new Interval(this.upper.negate(), this.lower.negate()) :
			new Interval(this.upper.negate(),
			main.negate(),
			this.lower.negate());
	}


	public int hashCode()
	{
		// Built only from the bounds, like equals, so intervals that differ only in main hash
		// alike.
		return (lower.hashCode() + upper.hashCode()) | 0x40000000;
	}


	public boolean equals(Object o)
	{
		if (this == o)
			return true;

		if ((o instanceof Interval))
		{
			Interval other = (Interval) o;

			// The main value is not compared, so [1, 2, 3] equals [1, 3].
			if (other.upper.equals(upper) && other.lower.equals(lower))
				return true;
		}

		return false;
	}


	/* Nothing to reset for an interval. */
	public void reset()
	{
	}


	/* Nothing to compact for an interval. */
	public void compact()
	{
	}


	/**
	 * Static and shared by every caller; it defaults to true, so equal bounds normally yield a
	 * plain number, not an Interval. Callers of the factories must therefore accept a non-Interval
	 * Numeric.
	 */
	private static boolean collapseEqual = true;

	/** Set to true to make bounds which are numerically equal collapse
		to a single value rather than a zero-width interval. */

	public static void setCollapseEqual(boolean collapseEq)
	{
		collapseEqual = collapseEq;
	}

	/** Returns true if bounds which are numerically equal should collapse
		to a single value rather than a zero-width interval. */

	public static boolean isCollapseEqual()
	{
		return collapseEqual;
	}

	/**
	* Returns the central value of the interval.  This may be null.
	**/

	public CalriraNumber getMain()
	{
		return mainValue();
	}


	/**
	* Returns the upper bound of the interval.
	**/

	public CalriraNumber getUpper()
	{
		return upperBound();
	}


	/**
	* Returns the lower bound of the interval.
	**/

	public CalriraNumber getLower()
	{
		return lowerBound();
	}


	//// The same factories and accessors under the names other classes call them by.

	/** Same as lowerBound(). */
	public CalriraNumber lower()
	{
		return lowerBound();
	}

	/** Same as upperBound(). */
	public CalriraNumber upper()
	{
		return upperBound();
	}

	/** Same as mainValue(): the central value, or null. */
	public CalriraNumber center()
	{
		return mainValue();
	}

	/** Same as mainValue(): the central value, or null. */
	public CalriraNumber getCenter()
	{
		return mainValue();
	}

	/** Same as lowerBound(). */
	public CalriraNumber getMin()
	{
		return lowerBound();
	}

	/** Same as upperBound(). */
	public CalriraNumber getMax()
	{
		return upperBound();
	}

	/** Same as isCollapseEqual(): true if equal bounds give a single value. */
	public static boolean isDegenerateAllowed()
	{
		return isCollapseEqual();
	}

	/** Same as setCollapseEqual(). */
	public static void collapse(boolean collapseEq)
	{
		setCollapseEqual(collapseEq);
	}

	/** Same as construct() in the default context: bounds ordered and rounded outward. */
	public static Numeric construct(CalriraNumber lower, CalriraNumber upper)
		throws NumericException
	{
		return construct(lower, upper, NumericMath.defaultContext);
	}

	/** Same as createInterval(): real bounds in either order, not rounded. */
	public static Numeric create(Numeric lower, Numeric upper)
		throws NumericException
	{
		return createInterval(lower, upper);
	}

	/** Same as createInterval(). */
	public static Numeric of(Numeric lower, Numeric upper)
		throws NumericException
	{
		return createInterval(lower, upper);
	}

	/** Same as createFull(): bounds in either order and a main value between them. */
	public static Numeric of(Numeric lower, Numeric main, Numeric upper)
		throws NumericException
	{
		return createFull(lower, main, upper);
	}

	/** Same as createFull(); the arguments are lower bound, main value, upper bound. */
	public static Numeric ofWithCenter(Numeric lower, Numeric main, Numeric upper)
		throws NumericException
	{
		return createFull(lower, main, upper);
	}

	/** Same as createInterval(). */
	public static Numeric fromPair(Numeric lower, Numeric upper)
		throws NumericException
	{
		return createInterval(lower, upper);
	}

	/** Same as createFull(). */
	public static Numeric withCenterUnchecked(Numeric lower, Numeric main, Numeric upper)
		throws NumericException
	{
		return createFull(lower, main, upper);
	}

	/** Same as createWithMain() in the default context: bounds rounded outward. */
	public static Numeric createWithMain(Numeric lower, Numeric main, Numeric upper)
		throws NumericException
	{
		return createWithMain(lower, main, upper, NumericMath.defaultContext);
	}

	/** Same as createIntervalChecked(): the interval spanning two real values. */
	public static Numeric createUnion(Numeric lower, Numeric upper, EvalContext c1)
		throws NumericException
	{
		return createIntervalChecked(lower, upper, c1);
	}

	/** Same as constructOrdered(): bounds kept as given, in either order. */
	public static Numeric fromRange(CalriraNumber lower, CalriraNumber upper, EvalContext c1)
		throws NumericException
	{
		return constructOrdered(lower, upper, c1);
	}

	/** Same as createIntervalChecked(). */
	public static Numeric fromEndpoints(Numeric lower, Numeric upper, EvalContext c1)
		throws NumericException
	{
		return createIntervalChecked(lower, upper, c1);
	}

	/** Same as createBounded(): bounds rounded outward. */
	public static Numeric fromBounds(Numeric lower, Numeric upper, EvalContext c1)
		throws NumericException
	{
		return createBounded(lower, upper, c1);
	}

	/** Same as createFullChecked(): bounds kept as given and a main value between them. */
	public static Numeric withCenter(Numeric lower, Numeric main, Numeric upper, EvalContext c1)
		throws NumericException
	{
		return createFullChecked(lower, main, upper, c1);
	}

	/** Same as createFullChecked(). */
	public static Numeric withCenterChecked(Numeric lower, Numeric main, Numeric upper,
		EvalContext c1) throws NumericException
	{
		return createFullChecked(lower, main, upper, c1);
	}

	/** Same as createWithMain(): bounds rounded outward and a main value between them. */
	public static Numeric withCenterSigned(Numeric lower, Numeric main, Numeric upper,
		EvalContext c1) throws NumericException
	{
		return createWithMain(lower, main, upper, c1);
	}

	/** Same as formatTo(). */
	public String formatNumber(Numeric divisor, Numeric scale, int base,
		int numDigits, int mode, int format) throws NumericException
	{
		return formatTo(divisor, scale, base, numDigits, mode, format);
	}

	/** Same as formatDigits(). */
	public String formatAsFloat(int base, int modulusThreshold, int radix)
	{
		return formatDigits(base, modulusThreshold, radix);
	}

	/**
	 * Returns the rational value, as given by toRational.
	 */
	public CalriraNumber getCalriraRationalValue(EvalContext c1) throws NonRealException, DivideByZeroException
	{
		// Always throws, since toRational does.
		return toRational(c1);
	}
}
