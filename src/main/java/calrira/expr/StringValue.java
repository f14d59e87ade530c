package calrira.expr;

/** This is an interface for expressions which represent a string value. */

public interface StringValue extends Expression {
	/** 
	 * Returns the string value of this expression.
	 */
	public String getString();

	/**
	 * Returns the string value; the same as getString().
	 */
	public default String getName() {
		return getString();
	}
}
