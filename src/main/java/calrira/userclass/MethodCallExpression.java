package calrira.userclass;

import calrira.function.ClassInfo;
import calrira.function.FunctionCall;
import calrira.function.LabeledError;
import calrira.rewrite.Context;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NonterminalExpression;

/**
 * 	An expression that represents a complete method call including
 *	arguments and the target object from which a method is called.
 */
public class MethodCallExpression extends NonterminalExpression {

	public static final String NAME = "MethodCall";

	private FunctionCall method;
		
	public MethodCallExpression(
				Expression src,
				FunctionCall fc) {
		// Child 0 is the target expression and child 1 the function call.
		super(2);
		method=fc;
		addChild(src);
		addChild(fc);
	}

	/**
	 * Performs the evaluation of the method call.
	 * @param env  The environment to use.
	 * @return The result of evaluation to use.
	 * @exception ExpressionException If an error occurs during the evaluation.
	 */
	public Expression evaluate(Environment env) throws ExpressionException {
		// The target is evaluated on every call, since it may yield a different object each time.
		Expression target = getArgument(0).evaluate(env);
		ClassInfo methods = null;
		if (target instanceof ObjectValue) {
			ObjectValue obj = (ObjectValue) target;
			methods = obj.getMethods(env);
			// A null method table means the object has no methods, so even a valid name is an
			// error.
			if (methods!=null) {
				// The object is passed so the method runs with its fields in scope.
				return method.invoke(env, true, obj);
			} else {
				throw new LabeledError(method.getName(),
					"Object \"" +
					env.format(getArgument(0)) +
					"\" has no methods when calling method \"" +
					method.getName() + "\".", this);
			}
		} else {
			// Any target that is not an ObjectValue ends here, whatever its value.
			throw new NotAnObjectException(
				"\"" + env.format(getArgument(0)) +
				"\" is not an object when attempting to call method \"" +
				method.getName() + "\".", this);
		}
	}

	/**
	 * Returns true if this constant can be replaced by its expansion at
	 * compile time.
	 * @return true if this constant can be replaced by its expansion at
	 *		compile time.
	 */
	public boolean isConstant() { return false; }

	/**
	 * Returns true if this expression matches the given one.  This is used
	 * for pattern-matching during polynomial simplification.
	 * @param clazz  The class of object to try to match to.  This uses the
	 * 		instance variable names starting with '_' as wildcards.
	 * @param cx  A collection object in which to store the results of the
	 *		match.
	 * @param env  The current environment
	 * @param undoBindings	If true, bindings made during the match are undone
	 * 		afterwards.
	 * @return If the expression matches the given class, the corresponding
	 * 		collection object is modified accordingly and this method returns
	 * 		true.  Otherwise, it returns false.
	*/
	public boolean matches(Expression clazz, Context cx,
			Environment env, boolean undoBindings) {
		if (this==clazz) return true;
		if (! (clazz instanceof MethodCallExpression)) return false;
		// Matching depends on the target and the call both being equal.
		return childrenEqual(clazz, cx, env, undoBindings);
	}

	/**
	 * Returns the name of the operator this represents, such as "add" for
	 * AddExpression.
	 */
	public String getOperatorName() {
		return NAME;
	}


}
