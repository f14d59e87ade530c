/*
 * Returns the denominator of a rational real argument, and 1 for any other input.
 */
package calrira.function;

import calrira.errors.NonRealException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.NumericValue;
import calrira.interval.CalriraRational;
import calrira.interval.Numeric;

class DenominatorFunction extends SingleArgListFunction
{
	/*synthetic*/ private final MathFunctionSource source;

	DenominatorFunction(/*synthetic*/ final MathFunctionSource source , boolean b) {
		super(b);
		this.source = source;
	}

	protected Expression convertElement(Environment env, Expression element) {
		try {
			Numeric num = BuiltinFunctions.toRealValue(element);
			// A real that is not rational gives 1, as does a non-real value caught below; for
			// example, a rational stored as 3/4 gives 4.
			if (! num.isRational())
				return NumericValue.ONE; 
	
			return NumericValue.of(((CalriraRational)num).getDenominator());
		} catch (NonRealException nre) {
			return NumericValue.ONE;
		}
	}
}
