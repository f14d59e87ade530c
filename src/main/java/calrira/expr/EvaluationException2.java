/*
 * Wraps a message and its expression location in a CalriraSecurityException subtype.
 */
package calrira.expr;

public class EvaluationException2 extends CalriraSecurityException
{
	public EvaluationException2(String errstr, Expression loc)
	{
		super(errstr, loc); 
	}
}
