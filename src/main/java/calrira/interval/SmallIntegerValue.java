package calrira.interval;

/**
 *  An integer small enough to be held in an int.  Constants is the
 *  implementation; this interface gives its factory and its int value under
 *  the names the rational code uses.
 */

public interface SmallIntegerValue
{
	/**
	 * The same instance as Constants.ONE, so identity comparisons against either name agree.
	 */
	public static final Constants ONE = Constants.ONE;

	/** The denominator of CalriraRational.ONE_HALF. */
	public static final Constants DEFAULT_DENOMINATOR = Constants.TWO;

	/**
	 * Returns the integer with value i (shared for small values).
	 */
	public static IntegerValue valueOf( int i )
	{
		return Constants.of( i );
	}

	/** The value as an int; it always fits. */
	public int getInt();
}
