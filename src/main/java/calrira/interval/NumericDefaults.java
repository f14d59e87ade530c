package calrira.interval;

/**
 *  Default numeric values.
 */

public final class NumericDefaults
{
	/**
	 * The number of a quantity given by its unit alone: "m" is 1 m.
	 */
	public static final Numeric UNITLESS = Constants.ONE;

	/**
	 * No instances; this class only holds constants.
	 */
	private NumericDefaults() {}
}
