/*
 * factorialRatio[m, n] converts both arguments to int and returns m!/n! exactly from
 * Factorial.factorialRatio: 5 and 3 give 20, while 3 and 5 give the rational 1/20.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;

class FactorialRatioFunction extends BinaryFunction2
{
	/*synthetic*/ private final MathFunctionSource source;

	FactorialRatioFunction(/*synthetic*/ final MathFunctionSource source , boolean b) throws ConversionException {
		super(b);
		this.source = source;
	}

	/**
	 * Computes m! / n! through Factorial.factorialRatio. Both arguments must convert to int,
	 * and the error message shows both values.
	 */
	protected Expression evaluateBinary(Environment env, Expression a1, Expression a2) throws ExpressionException {
		try {
			return NumericValue.of(Factorial.factorialRatio(BuiltinFunctions.toInt(a1), BuiltinFunctions.toInt(a2)));
		} catch (InvalidNumberException ine) {
			// Both errors are attached to this function rather than to one argument, and they show
			// both formatted arguments; an int conversion failure lands here.
			throw new ConversionException("Arguments to factorialRatio[m, n] " +
			              "must be dimensionless integers.  Arguments were [" +
			               env.format(a1) + ", "+ env.format(a2) + "]", this);
		} catch (IllegalArgumentException iae) {
			// A negative m or n makes Factorial.factorialRatio throw IllegalArgumentException.
			throw new ConversionException("Arguments to factorialRatio[m, n] " +
			              "must be non-negative dimensionless integers.  Arguments were [" +
			               env.format(a1) + ", "+ env.format(a2) + "]", this);
		}
	}
}
