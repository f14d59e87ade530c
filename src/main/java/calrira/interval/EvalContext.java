package calrira.interval;

import java.math.MathContext;
import java.math.RoundingMode;

/**
 *  == IMMUTABLE CLASS ==
 *  The settings under which approximate (decimal) arithmetic is carried out:
 *  the number of significant digits kept, the display style of results, whether
 *  operands with more digits than that are an error, and the rounding mode.
 *
 *  The rounding modes are the int constants of java.math.BigDecimal
 *  (ROUND_UP = 0, ROUND_DOWN = 1, ROUND_CEILING = 2, ROUND_FLOOR = 3,
 *  ROUND_HALF_UP = 4, ROUND_HALF_DOWN = 5, ROUND_HALF_EVEN = 6).  A precision
 *  of 0 means that results are kept exactly, with no rounding.
 */

public final class EvalContext
{
	/** Default rounding mode: round half up (4). */
	public static final int DEFAULT_ROUNDING_MODE = 4;

	private final int precision;
	private final int style;
	private final boolean lostDigits;
	private final int roundingMode;
	/**
	 * Built once from precision and rounding mode, so arithmetic calls reuse it rather than making
	 * a new one each time.
	 */
	private final MathContext mathContext;

	/**
	 * Creates a context with the given precision and display style, rounding
	 * half up.
	 *
	 * @param precision the number of significant digits to keep (0 for exact).
	 * @param style the display style of results.
	 */
	public EvalContext( int precision, int style )
	{
		// lostDigits is false here: an operand with extra digits is rounded, not refused.
		this( precision, style, false, DEFAULT_ROUNDING_MODE );
	}

	/**
	 * Creates a context.
	 *
	 * @param precision the number of significant digits to keep (0 for exact).
	 * @param style the display style of results.
	 * @param lostDigits if true, an operand with more significant digits than
	 *        the precision is an error instead of being rounded.
	 * @param roundingMode the rounding mode, as a java.math.BigDecimal ROUND_ constant.
	 */
	public EvalContext( int precision, int style, boolean lostDigits, int roundingMode )
	{
		// Precision 0 is allowed and means exact, as it does for MathContext. A negative value is
		// refused here with the value in the message, before MathContext sees it.
		if ( precision < 0 )
			throw new IllegalArgumentException( "EvalContext: negative precision " + precision );

		this.precision = precision;
		this.style = style;
		this.lostDigits = lostDigits;
		this.roundingMode = roundingMode;
		// RoundingMode.valueOf rejects anything that is not a ROUND_ constant.
		this.mathContext = new MathContext( precision, RoundingMode.valueOf( roundingMode ) );
	}

	/** The number of significant digits kept; 0 means exact. */
	public int getPrecision()
	{ return precision; }

	/** The display style of results. */
	public int getStyle()
	{ return style; }

	/** True if operands with more digits than the precision are an error. */
	public boolean isLostDigits()
	{ return lostDigits; }

	/** The rounding mode, as a java.math.BigDecimal ROUND_ constant. */
	public int getRoundingMode()
	{ return roundingMode; }

	/** The java.math.MathContext with this precision and rounding mode. */
	public MathContext getMathContext()
	{ return mathContext; }

	public String toString()
	{
		// The MathContext is left out because it follows from precision and rounding mode.
		return "EvalContext[precision=" + precision + ", style=" + style +
			", lostDigits=" + lostDigits + ", roundingMode=" + roundingMode + "]";
	}
}
