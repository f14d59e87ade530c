package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;

class MathFunctionSource$39 extends SingleArgListFunction
{
	/*synthetic*/ private final MathFunctionSource source;

	MathFunctionSource$39(/*synthetic*/ final MathFunctionSource source , boolean b) throws ConversionException {
		super(b);
		this.source = source;
	}

	/**
	 * Computes x factorial. The argument has to fit the int returned by toInt, otherwise it is
	 * reported as not a dimensionless integer.
	 */
	protected Expression convertElement(Environment env, Expression element) throws ExpressionException {
		try {
			return NumericValue.of(FactorialMath.factorial(BuiltinFunctions.toInt(element)));
		} catch (InvalidNumberException ine) {
			throw new ConversionException("Argument to factorial[x] must be a dimensionless integer", element);
		}
	}
}
