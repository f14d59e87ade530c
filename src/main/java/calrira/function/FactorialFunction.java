/*
 * factorial[n] converts its argument to an int and returns the exact n! from Factorial.factorial,
 * so 5 gives 120.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;

class FactorialFunction extends SingleArgListFunction
{
	/*synthetic*/ private final MathFunctionSource source;

	FactorialFunction(/*synthetic*/ final MathFunctionSource source , boolean b) throws ConversionException {
		super(b);
		this.source = source;
	}

	protected Expression convertElement(Environment env, Expression element) throws ExpressionException {
		try {
			return NumericValue.of(Factorial.factorial(BuiltinFunctions.toInt(element)));
		} catch (InvalidNumberException ine) {
			// InvalidNumberException means the argument did not convert to an int.
			throw new ConversionException("Argument to factorial[x] must be a dimensionless integer", element);
		} catch (IllegalArgumentException iae) {
			// IllegalArgumentException comes from Factorial.factorial rejecting a negative n.
			throw new ConversionException("Argument to factorial[x] must be a non-negative dimensionless integer", element);
		}
	}
}
