package calrira.interval;

/**
 *  A value that stands for a range: a lower bound, an upper bound and an
 *  optional main value between them.
 */

public interface Bounded
{
	/** Returns the lower bound. */
	public Object getLower();

	/** Returns the upper bound. */
	public Object getUpper();

	/** Returns the main value, or null if there is none. */
	public Object getMain();
}
