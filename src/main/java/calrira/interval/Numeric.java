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
	 * Determines whether the Numeric is an integer.
	 */

	public boolean isInteger();


	/**
	 * True if this is an approximate real number (an Approximation).
	 */

	public boolean isApproximation();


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


	/**
	 * Converts the value to an Approximation at the precision of the context,
	 * as toFloat does.
	 */
	public default Approximation approximate(EvalContext c1) throws NonRealException
	{ return toFloat(c1); }

	/** Converts the value to a double, as toDouble does. */
	public default double doubleValue() throws NonRealException
	{ return toDouble(); }

	/**
	 * The value as an int: an integer that does not fit throws, any other real
	 * value is truncated toward zero.
	 */
	public default int intValue() throws NumericException
	{ return (int) toDouble(); }

	/** True if this is an exact integer (an IntegerValue), of any size. */
	public default boolean isIntegerValue()
	{ return this instanceof IntegerValue; }

	/** Same as isIntegerValue. */
	public default boolean isIntegral()
	{ return isIntegerValue(); }

	/** True if this is an exact integer held in an int (a Constants). */
	public default boolean isIntegerConstant()
	{ return this instanceof Constants; }

	/** Same as isIntegerConstant. */
	public default boolean isInt()
	{ return isIntegerConstant(); }

	/** Same as isIntegerConstant. */
	public default boolean isSmall()
	{ return isIntegerConstant(); }

	/** Same as isIntegerConstant. */
	public default boolean isConstant()
	{ return isIntegerConstant(); }

	/** True if this is an exact fraction that is not an integer (a CalriraRational). */
	public default boolean isRational()
	{ return this instanceof CalriraRational; }

	/** True if this is a single real number (a CalriraNumber). */
	public default boolean isCalriraNumber()
	{ return this instanceof CalriraNumber; }

	/** True unless this is the undefined value NaN. */
	public default boolean isDefined()
	{ return !(this instanceof NotANumber); }

	/** True if this is exactly the integer one, the number of a unit standing alone. */
	public default boolean isUnit()
	{ return Constants.ONE.equals(this); }
}
