package calrira.userclass;

import calrira.expr.Accessor;
import calrira.expr.Assignable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionCollector;
import calrira.expr.ExpressionException;
import calrira.expr.NonterminalExpression;
import calrira.expr.SymbolExpression;
import calrira.rewrite.Context;

/**
 *	The expression object.field: a field of an object, or a class variable
 *  when the object is a class.  It can be assigned to.
 *
 *  Child 0 is the object expression and child 1 the field name as a symbol
 *  (which is never evaluated).
 */
public class ObjectDereference extends NonterminalExpression implements Assignable {

	public static final String NAME = "ObjectDereference";

	private String fieldName;

	public ObjectDereference(Expression object, String fieldName) {
		// The name is wrapped in a symbol so that both constructors build the same two children.
		this(object, new SymbolExpression(fieldName));
	}

	public ObjectDereference(Expression object, SymbolExpression field) {
		super(2);
		// The name is stored here once, so evaluation never has to touch child 1.
		this.fieldName = field.getSymbolName();
		addChild(object);
		addChild(field);
	}

	public String getFieldName() {
		return fieldName;
	}

	/**
	 * Evaluates the object and returns the current value of its field.
	 */
	public Expression evaluate(Environment env) throws ExpressionException {
		// A missing frame and a missing field both throw InvalidPropertyException inside
		// findField.
		ExpressionCollector w = findField(getObject(env), env);
		Expression value = w.getResult();
		// A field that exists but holds no value yet is reported the same way as a missing field.
		if (value == null)
			throw new InvalidPropertyException(fieldName, this);
		return value;
	}

	/**
	 * Sets the field of the evaluated object to the given value.  Only
	 * fields the object has can be set.
	 */
	public void assign(Expression value, Environment env) throws ExpressionException {
		ObjectValue object = getObject(env);
		// Permission is checked before the frame is fetched. A refused write therefore raises the
		// security error even on an object that has no fields.
		env.getSecurityHelper().checkWriteField(object, fieldName);
		Accessor frame = object.getInstanceFrame(env);
		if (frame == null)
			throw new InvalidPropertyException(fieldName, this);
		// Whether an unknown name is refused is up to the frame. For example, SelfWrapper throws
		// ReadOnlyException for every name.
		frame.assignVariable(fieldName, value, env);
	}

	/**
	 * Evaluates child 0, which must give an object.
	 */
	private ObjectValue getObject(Environment env) throws ExpressionException {
		// The object expression is evaluated again on every read and every write, so its side
		// effects happen each time.
		Expression target = getArgument(0).evaluate(env);
		if (!(target instanceof ObjectValue))
			throw new NotAnObjectException(
				"\"" + env.format(getArgument(0)) +
				"\" is not an object when reading field \"" + fieldName + "\".", this);
		return (ObjectValue) target;
	}

	/**
	 * Finds the field in the frame of the object.
	 */
	private ExpressionCollector findField(ObjectValue object, Environment env)
			throws ExpressionException {
		Accessor frame = object.getInstanceFrame(env);
		ExpressionCollector w = null;
		// The frame is only looked up when there is one; otherwise w stays null and the error
		// below is raised.
		if (frame != null) w = frame.lookup(fieldName, false, env);
		if (w == null)
			throw new InvalidPropertyException(fieldName, this);
		return w;
	}

	public boolean isConstant() {
		// This is never constant, because the field can change between evaluations.
		return false;
	}

	public boolean matches(Expression e, Context cx, Environment env, boolean undoBindings) {
		if (this == e) return true;
		// Two dereferences match when their object children and field-name children match.
		if (!(e instanceof ObjectDereference)) return false;
		return childrenEqual(e, cx, env, undoBindings);
	}

	public String getOperatorName() {
		return NAME;
	}
}
