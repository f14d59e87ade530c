/*
 * Implements hyperbolic sine by passing the already-numeric value to NumericMath.sinh.
 */
package calrira.function;

import calrira.interval.NumericException;
import calrira.interval.NumericMath;

class SinhFunction extends SingleArgNumericFunction
{
	/*synthetic*/ private final MathFunctionSource source;

	/**
	 * The two strings and the flag are passed to SingleArgNumericFunction unchanged.
	 */
	SinhFunction(/*synthetic*/ final MathFunctionSource source , java.lang.String s, java.lang.String s0, boolean b) throws NumericException {
		super(s, s0, b);
		this.source = source;
	}

	protected calrira.interval.Numeric convert(calrira.expr.Environment env, calrira.interval.Numeric num) throws NumericException {
		return NumericMath.sinh(num);
	}
}
