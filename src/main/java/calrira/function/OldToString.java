package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;

import java.math.BigInteger;

/** This class implements the Calrira function oldToString[n] */
class OldToString extends SingleArgListFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Create a new builtin "oldToString" function. */
	OldToString(final BuiltinFunctions owner, final boolean isTemporary) throws ConversionException {
		super(isTemporary);

		this.owner = owner;
	}

	@Override
	protected Expression convertElement(final Environment env, final Expression arg) throws ExpressionException {
		try {
			// Any argument that does not convert to a whole number ends up reported as a
			// ConversionException that names the argument.
			final BigInteger value = BuiltinFunctions.toBigInteger(arg);

			// BigInteger.toString always writes base 10, with a leading minus sign for negatives.
			return new StringExpression(value.toString());
		} catch (InvalidNumberException e) {
			throw new ConversionException("Argument to oldToString[x] must be an integer.",
					arg);
		}
	}
}
