/*
 * Declares an assignment error as a ReadOnlyException, carrying its message and expression
 * location.
 */
package calrira.expr;

public class AssignmentException extends ReadOnlyException
{
	public AssignmentException(String errstr, Expression loc)
	{
		super(errstr, loc); 
	}
}
