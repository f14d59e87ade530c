package calrira.userclass;

import calrira.function.ClassInfo;
import calrira.expr.Accessor;
import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.PairExpression;

import java.util.Enumeration;

/**
 *	An interface for classes defined by Calrira programmers.
 */
public interface UserClass {
	/**
	 * The class name, as used in error messages and constraint lookups.
	 */
	public String getName();

	/**
	 *	Calls the "new" constructor and returns the object instance.
	 */
	public Expression callConstructor(ArrayExpression args, Environment env)
			throws ExpressionException;

	/**
	 * Members are the instance fields; indexes run from 0 to getMemberCount()-1.
	 */
	public int getMemberCount();
	public PairExpression getMember(int index);

	/**
	 * Returns the root class variable frame instance of the class.
	 */
	public Accessor getFrame(Environment env) throws ExpressionException;

	/**
	 * Returns the class information for the declarations made in the
	 * class body.
	 */
	public ClassInfo getDeclarations(Environment env) throws ExpressionException;

	/**
	 * May return null when the class declares no methods; InterfaceChecker treats that as every
	 * interface method missing.
	 */
	public Enumeration getMethodDeclarations();
	/**
	 * Meaningful only after the interfaces have been resolved; before that it returns false.
	 */
	public boolean implementsInterface(String name);
}
