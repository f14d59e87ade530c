/*
 * Converts in both directions with Base64: a dimensionless integer becomes its Base64 string, and
 * a string is decoded back to a number. convertElement tries the integer path first and moves to
 * the string check only when toBigInteger throws InvalidNumberException.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.expr.StringExpression;

import java.math.BigInteger;

class Base64Function extends SingleArgListFunction
{
	/*synthetic*/ private final MathFunctionSource source;

	Base64Function(/*synthetic*/ final MathFunctionSource source , boolean b) throws ConversionException {
		super(b);
		this.source = source;
	}

	protected Expression convertElement(Environment env, Expression element) throws ExpressionException, ConversionException {
		try {
			BigInteger num = BuiltinFunctions.toBigInteger(element);
			return new StringExpression(calrira.io.Base64.encodeBigInteger(num));
		} catch (InvalidNumberException ine) {
			// Suppress the exception.
		}
		
		// Reached only after toBigInteger threw; an element that is neither an integer nor a
		// string ends in the exception below.
		if (element instanceof calrira.expr.StringValue) {
			String text = ((calrira.expr.StringValue)element).getString();
			return NumericValue.of(calrira.io.Base64.decode(text));
		} else {
			throw new ConversionException("Argument to base64[x] must be a dimensionless " +
			              "integer or a string.", element);
		}
	}
}
