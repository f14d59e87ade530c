/*
 * toUnicodeSuperscript[num] converts its argument with BuiltinFunctions.toNumeric and returns
 * TextUtils.formatSuperscript of the result as a string expression.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.interval.IntegerValue;
import calrira.text.TextUtils;

class ToUnicodeSuperscriptFunction extends SingleArgListFunction
{
	/*synthetic*/ private final MathFunctionSource source;

	ToUnicodeSuperscriptFunction(/*synthetic*/ final MathFunctionSource source , boolean b) throws ConversionException {
		super(b);
		this.source = source;
	}

	protected Expression convertElement(Environment env, Expression element) throws ConversionException {
		try {
			IntegerValue num = BuiltinFunctions.toNumeric(element);
			return new StringExpression(TextUtils.formatSuperscript(num));
		} catch (InvalidNumberException nre) {
			// A non-integer argument becomes a ConversionException. Its message shows the argument
			// as formatted by the environment, and it names this function rather than the
			// argument.
			throw new ConversionException("toUnicodeSuperscript[num] requires an integer argument.  Argument was " +
			                              env.format(element), this);
		}
	}
}
