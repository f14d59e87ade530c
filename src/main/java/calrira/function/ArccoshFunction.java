package calrira.function;

import calrira.interval.NumericException;
import calrira.interval.NumericMath;

/**
 * Inverse hyperbolic cosine, computed by NumericMath on a plain number.
 */
class ArccoshFunction extends SingleArgNumericFunction
{
	/*synthetic*/ private final MathFunctionSource source;

	ArccoshFunction(/*synthetic*/ final MathFunctionSource source , java.lang.String s, java.lang.String s0, boolean b) throws NumericException {
		super(s, s0, b);
		this.source = source;
	}

	/**
	 * Returns the inverse hyperbolic cosine of the number, ln(x + sqrt(x-1) sqrt(x+1)).
	 */
	protected calrira.interval.Numeric convert(calrira.expr.Environment env, calrira.interval.Numeric num) throws NumericException {
		// Any NumericException from NumericMath.arccosh propagates to the caller.
		return NumericMath.arccosh(num);
	}
}
