package calrira.interval;

/**
 *  Thrown when two values have no order: an interval and a value inside it,
 *  or two overlapping intervals.  Neither is less than, equal to or greater
 *  than the other.
 *
 *  This is not a NumericException: callers handle it apart from numeric
 *  failures, usually by falling back to interval operations such as min or max.
 */

public class IncomparableException extends Exception
{
	/**
	 * Both operands are kept so a caller can fall back to interval operations such as min or max
	 * on them.
	 */
	private final Numeric first;
	private final Numeric second;

	/**
	 * @param first the left operand of the failed comparison.
	 * @param second the right operand of the failed comparison.
	 */
	public IncomparableException( Numeric first, Numeric second )
	{
		// The message is built once from the operands' toString; a null operand prints as "null".
		super( "Values " + first + " and " + second + " overlap and cannot be compared." );
		this.first = first;
		this.second = second;
	}

	/** The left operand of the comparison. */
	public Numeric getFirst()
	{ return first; }

	/** The right operand of the comparison. */
	public Numeric getSecond()
	{ return second; }

	/**
	 * Prints the message alone, like NumericException, even though this class is not one.
	 */
	public String toString()
	{ return getMessage(); }
}
