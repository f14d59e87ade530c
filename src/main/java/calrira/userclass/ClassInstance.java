package calrira.userclass;

import calrira.expr.Accessor;
import calrira.expr.ArgumentIndexException;
import calrira.expr.ClassFrame;
import calrira.expr.DeepCopyable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionCollector;
import calrira.expr.ExpressionException;
import calrira.expr.NullValue;
import calrira.expr.StringExpression;
import calrira.format.FormattableObject;
import calrira.function.ClassInfo;
import calrira.rewrite.Context;

/**
 *	An object made from a class declared in a Calrira program.  Its frame
 *  holds its fields (and "this"); its methods are those of its class.
 *
 *  As an expression it has the class name (a string) as its first child and
 *  the declarations of the fields as the others, which is the form the
 *  formatters print objects in.
 */
public class ClassInstance implements ObjectValue, FormattableObject, DeepCopyable {

	/**
	 * The operator name under which every object prints, whatever its class.
	 */
	public static final String TYPE_NAME = "Object";

	protected UserClass userClass;

	/**
	 * The fields of the object; null for a class object, which finds its
	 * frame when it is first used.
	 */
	private AssignableFrame frame;

	/**
	 * The methods of the class; may be null when it has none.
	 */
	private ClassInfo methods;

	/**
	 * @param userClass the class of the object.
	 * @param frame the frame holding the object's fields; the object assigns
	 *		itself to it, so "this" names it there.
	 * @param methods the methods of the class, or null.
	 */
	public ClassInstance(UserClass userClass, AssignableFrame frame, ClassInfo methods) {
		this.userClass = userClass;
		this.frame = frame;
		this.methods = methods;
		// Must come after the fields are set, since the frame then holds this object as "this".
		if (frame != null) frame.assign(this);
	}

	//----------------- ObjectValue -----------------

	public ClassInfo getMethods(Environment env) throws ExpressionException {
		return methods;
	}

	public Accessor getInstanceFrame(Environment env) throws ExpressionException {
		return frame;
	}

	/**
	 * True for the name of the object's class and the names of the
	 * interfaces the class implements.
	 */
	public boolean isInstanceOf(String type) {
		// Matches the class's own name or an interface the class implements, not a superclass
		// name.
		return userClass.getName().equals(type) || userClass.implementsInterface(type);
	}

	//----------------- Expression -----------------

	/**
	 * An object is a value: it evaluates to itself.
	 */
	public Expression evaluate(Environment env) {
		return this;
	}

	public int getArgumentCount() {
		// One child for the class name plus one per declared field.
		return 1 + userClass.getMemberCount();
	}

	/**
	 * Child 0 is the class name; child i is the declaration of field i-1.
	 */
	public Expression getArgument(int index) throws ArgumentIndexException {
		// The class name is built as a new string each time, not stored as a child.
		if (index == 0) return new StringExpression(userClass.getName());
		// Valid indexes are 0 through getMemberCount(); anything else throws
		// ArgumentIndexException.
		if (index > 0 && index <= userClass.getMemberCount())
			return userClass.getMember(index-1);
		throw new ArgumentIndexException("Object of class " + userClass.getName() +
				" has no child " + index, this);
	}

	/**
	 * The fields of an object can change, so it is never constant.
	 */
	public boolean isConstant() {
		return false;
	}

	/**
	 * An object matches only itself.
	 */
	public boolean matches(Expression e, Context cx, Environment env, boolean undoBindings) {
		// Identity only: two objects with equal fields still do not match.
		return this == e;
	}

	public String getOperatorName() {
		return TYPE_NAME;
	}

	//----------------- FormattableObject -----------------

	/**
	 * Returns the current value of the named field, or the null value if
	 * the object has no such field.
	 */
	public Expression eval(String field, Environment env) throws ExpressionException {
		Accessor fields = getInstanceFrame(env);
		// A missing frame, a missing field and a field with no value all give the null value,
		// never null.
		if (fields == null) return NullValue.INSTANCE;
		ExpressionCollector w = fields.lookup(field, false, env);
		if (w == null || w.getResult() == null) return NullValue.INSTANCE;
		return w.getResult();
	}

	//----------------- DeepCopyable -----------------

	/**
	 * Copies the object with its fields; the class variables stay shared
	 * with the original.
	 */
	public Expression deepCopy(int depth) {
		// A ClassFrame holds class variables, so it is shared with the copy rather than copied.
		AssignableFrame copy = frame;
		if (frame != null && !(frame instanceof ClassFrame))
			copy = frame.deepCopy(depth);
		// The copy assigns itself as "this" in the copied frame. A shared ClassFrame is then
		// assigned the copy as well.
		return new ClassInstance(userClass, copy, methods);
	}
}
