/*
 * Converts an integer argument to its decimal string using BaseConverter's divide-and-conquer
 * radix conversion; any argument that BuiltinFunctions.toBigInteger cannot convert becomes a
 * ConversionException.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.interval.BaseConverter;

import java.math.BigInteger;

/** This class implements the Calrira function newToString[n] */
class NewToString extends SingleArgListFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Create a new builtin "newToString" function. */
	NewToString(final BuiltinFunctions owner, final boolean isTemporary) throws ConversionException {
		super(isTemporary);

		this.owner = owner;
	}

	@Override
	protected Expression convertElement(final Environment env, final Expression arg) throws ExpressionException {
		try {
			final BigInteger value = BuiltinFunctions.toBigInteger(arg);

			// The radix is fixed at 10 here, while the two-argument NewToStringRadix passes a
			// caller-chosen radix to the same routine.
			return new StringExpression(BaseConverter.toRadixStringDivideConquer(value, 10));
		} catch (InvalidNumberException e) {
			throw new ConversionException("Argument to newToString[x] must be an integer",
					arg);
		}
	}
}
