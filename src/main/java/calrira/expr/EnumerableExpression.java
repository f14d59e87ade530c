package calrira.expr;

/** An interface for expressions which are capable of
 *  producing an enumeration of values.
 */

public interface EnumerableExpression extends Expression {

    /**
     * Implementations may return themselves, making the enumeration single-use.
     */
    public ExpressionEnumerator getEnumeration(Environment env)
	throws ExpressionException;

	public static final String NAME = "Enumeration";

}
