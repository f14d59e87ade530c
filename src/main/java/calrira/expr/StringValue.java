package calrira.expr;

/** This is an interface for expressions which represent a string value. */

public interface StringValue extends Expression {
	/** 
	 * Returns the string value of this expression.
	 */
	public String getName();
}
