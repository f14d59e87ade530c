/*
 * numerator[x] gives the numerator of a rational real value as a number. Any other input, whether
 * an irrational real or a non-real value, is returned unchanged instead of raising an error.
 */
package calrira.function;

import calrira.errors.NonRealException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.NumericValue;
import calrira.interval.CalriraRational;
import calrira.interval.Numeric;

class NumeratorFunction extends SingleArgListFunction
{
	/*synthetic*/ private final MathFunctionSource source;

	NumeratorFunction(/*synthetic*/ final MathFunctionSource source , boolean b) {
		super(b);
		this.source = source;
	}

	protected Expression convertElement(Environment env, Expression element) {
		try {
			Numeric num = BuiltinFunctions.toRealValue(element);
			if (! num.isRational())
				return element;
	
			return NumericValue.of(((CalriraRational)num).getNumerator());
		} catch (NonRealException nre) {
			return element;
		}
	}
}
