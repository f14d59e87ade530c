package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.NonterminalExpression;
import calrira.expr.NullValue;
import calrira.expr.StringExpression;
import calrira.format.FormatOptions;
import calrira.rewrite.Context;

import java.util.Vector;

/**
 * An argument of a function declaration: its name, an optional list of
 * alternatives, an optional default value and an optional type.
 */
public class FunctionArgument implements FunctionArgument2 {
	/** The variable name */
	private String name;

	private Vector alternatives;

	private Expression defaultValue; // May be null.

	/**
	 * The type of the argument, in String form. It is printed before the
	 * variable name.
	 */
	private String type;

	public FunctionArgument(String name, Vector alternatives, Expression defaultValue) {
		this(name, alternatives, defaultValue, null);
	}

	public FunctionArgument(String name, Vector alternatives, Expression defaultValue, String type) {
		this.name = name;
		this.alternatives = alternatives;
		this.defaultValue = defaultValue;
		this.type = type;
	}

	public FunctionArgument(String name) {
		this(name, null, null, null);
	}

	public FunctionArgument() {
		this(null, null, null, null);
	}

	/**
	 * Returns the declared type as text, or null if none was given.
	 */
	public String getDescription() {
		return type;
	}

	public String getName() {
		return name;
	}

	public Vector getParameters() {
		return alternatives;
	}

	public Expression getBody() {
		return defaultValue;
	}

	public void setDefaultValue(Expression defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Return a textual description of the argument in the form
	 * "type name=default". Parts that are not set are left out; a missing name
	 * is shown as "arg" followed by the index.
	 */
	public String describe(int index, Environment env, FormatOptions options) {

		// A missing type adds nothing, so an untyped argument with no default shows as the bare
		// name, e.g. "x" or "arg2".
		StringBuffer sb = new StringBuffer();
		String description = getDescription();

		if (description != null)
			sb.append(description + " ");

		String argName = getName();
		if (argName == null)
			sb.append("arg" + index);
		else
			sb.append(argName);

		Expression def = getBody();
		if (def != null)
			sb.append("=" + env.format(def));

		return new String(sb);
	}

	/**
	 * The count tracks getArgument: index 3 exists only while a default value is set, so the two
	 * must change together.
	 */
	public int getArgumentCount() {
		if (defaultValue == null)
			return 3; // name, alternatives, type
		else
			return 4; // name, alternatives, type, default value
	}

	public Expression getArgument(int i) throws ArgumentIndexException {
		switch (i) {
		case 0:
			if (name == null)
				return StringExpression.EMPTY;
			else
				return new StringExpression(name);
		case 1:
			// A null or empty alternatives list both map to NullValue, so callers cannot tell them
			// apart.
			if (alternatives == null)
				return NullValue.INSTANCE;
			else {
				int alternativesCount = alternatives.size();
				if (alternativesCount == 0)
					return NullValue.INSTANCE;
				else {
					NonterminalExpression result = new BasicListExpression(alternativesCount);
					for (int j = 0; j < alternativesCount; j++) {
						// Each alternative is cast to String, so the vector must hold only Strings
						// or a ClassCastException follows.
						result.addChild(new StringExpression((String) alternatives.elementAt(j)));
					}

					return result;
				}
			}
		case 2:
			return type == null ? NullValue.INSTANCE : new StringExpression(type);
		case 3:
			// With no default value, index 3 falls through to the exception below, the same as any
			// out-of-range index.
			if (defaultValue != null)
				return defaultValue;
		}

		throw new ArgumentIndexException(
				"BasicFunctionArgument:  asked for child " + i + " but available indices are 0 to " + (getArgumentCount() - 1), this);
	}

	public String getOperatorName() {
		return "FunctionArgument";
	}

	/** Ask two expressions to match each other. */
	public boolean matches(Expression expr, Context c, Environment e, boolean undoBindings) {
		if (this == expr)
			return true;

		if (expr instanceof FunctionArgument2) {
			// Names are compared by value; two missing names also match.
			String otherName = ((FunctionArgument2) expr).getName();
			return name == null ? otherName == null : name.equals(otherName);
		} else {
			return false;
		}
	}

	public boolean isConstant() {
		return true;
	}

	public Expression evaluate(Environment env) {
		// Just return ourselves.
		return this;
	}

}
