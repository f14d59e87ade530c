package calrira.expr;

/**
 * A date expression interface.  A DateExpression2
 * is a HashingExpression that has a date value.
 */
public interface DateExpression2 extends HashingExpression {

	/**
	 * Returns the date value of this DateExpression.
	 *
	 * @return the DateValue
	 */
	public calrira.date.DateValue getDate();

	/**
	 * Returns the date value of this DateExpression (same as getDate).
	 */
	public calrira.date.DateValue getDateValue();


}
