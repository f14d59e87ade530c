package calrira.userclass;

import calrira.function.ClassInfo;
import calrira.expr.Accessor;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;

/**
 * Implemented by values that can be the target of a method call.
 */
public interface ObjectValue {
	/**
	 * Returns the ClassInfo describing the object's methods.
	 * This may be null, which indicates that the object has no methods.
	 */
	public ClassInfo getMethods(Environment env) throws ExpressionException; 

	/**
	 * Returns the local variable context of the object.  This is used 
	 * to find member fields of the current object.
	 */
	public Accessor getInstanceFrame(Environment env) throws ExpressionException;

	/**
	 * True when the object's class or one of its interfaces has the given name.
	 */
	public boolean isInstanceOf(String type);
}
