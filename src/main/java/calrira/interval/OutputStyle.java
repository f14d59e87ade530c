package calrira.interval;

import calrira.format.FormatOptions;
import calrira.format.HashFormatOptions;

/**
 *  The output styles numbers are formatted with when no options are given.
 */

public final class OutputStyle
{
	/**
	 * Options with nothing set, so every formatting option takes its default.
	 * Shared: do not put options into it, build a HashFormatOptions with it as
	 * parent instead.
	 */
	public static final FormatOptions DEFAULT = new HashFormatOptions( null );

	/**
	 * No instances; DEFAULT is the only member.
	 */
	private OutputStyle() {}
}
