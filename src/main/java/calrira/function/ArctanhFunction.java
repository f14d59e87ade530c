/*
 * Supplies the inverse hyperbolic tangent as a one-argument numeric function: the superclass takes
 * the default unit names and the listable flag, and convert passes each number on.
 */
package calrira.function;

import calrira.interval.NumericException;
import calrira.interval.NumericMath;

class ArctanhFunction extends SingleArgNumericFunction
{
	/*synthetic*/ private final MathFunctionSource source;

	ArctanhFunction(/*synthetic*/ final MathFunctionSource source , java.lang.String s, java.lang.String s0, boolean b) throws NumericException {
		super(s, s0, b);
		this.source = source;
	}

	/**
	 * Returns the inverse hyperbolic tangent of the number, (ln(1+x) - ln(1-x))/2.
	 */
	protected calrira.interval.Numeric convert(calrira.expr.Environment env, calrira.interval.Numeric num) throws NumericException {
		// Any NumericException from NumericMath.arctanh reaches the caller unchanged.
		return NumericMath.arctanh(num);
	}
}
