package calrira.interval;

import calrira.errors.NonRealException;
import calrira.format.FormatOptions;

/**
 *  This is the root interface for all real, interval and complex numbers.
 */

public interface Numeric
{
	/** This is the most basic format of displaying a Numeric. */

	public String toString();


	/** Formats this Numeric using the given options. */

	public String format(FormatOptions options);


	/**
	 * Determines whether the Numeric is exact.
	 */

	public boolean isExact();


	/**
	 * Determines whether the Numeric is an integer.
	 */

	public boolean isInteger();


	/**
	 * Determines whether this object is negative.
	 */

	public boolean isNegative();


	/**
	 * Determines whether the value is complex-valued.
	 */

	public boolean isComplexValued();


	/**
	 * Determines whether the value is rational-valued.
	 */

	public boolean isRationalValued();


	/**
	 * If this is a real number.
	 */

	public boolean isReal();


	/**
	 * If this is an interval number.
	 */

	public boolean isInterval();


	/**
	 * If this is a complex number.
	 */

	public boolean isComplex();


	/** Converts the value, regardless of type, to an approximate double. */

	public double toDouble() throws NonRealException;


	/**
	 *  Converts the value to a CalriraFloat.
	 */

	public Approximation toFloat(EvalContext c1) throws NonRealException;

	/** Resets any caches or cached values. */

	public void reset();


	/** Frees up memory or otherwise makes the value more compact. */

	public void compact();

	/**
	 * Returns the value as a rational number, if possible.
	 */
	public CalriraNumber getCalriraRationalValue(EvalContext c1) throws NonRealException, DivideByZeroException;
}
