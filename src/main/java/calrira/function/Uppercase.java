package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;

/** This class implements the Calrira function uppercase[string] */
class Uppercase extends SingleArgListFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Create a new "uppercase" function */
	Uppercase(final BuiltinFunctions owner, final boolean isTemporary) throws ConversionException {
		super(isTemporary);

		this.owner = owner;
	}

	@Override
	protected Expression convertElement(final Environment env, final Expression arg) throws ExpressionException {
		if (arg instanceof StringValue)
			return new StringExpression(((StringValue) arg).getString().toUpperCase());
		else {
			throw new ConversionException("Argument to uppercase must be a string.", arg);
		}
	}

	@Override
	public boolean isListable() {
		// Listable, so a list argument is uppercased element by element.
		return true;
	}
}
