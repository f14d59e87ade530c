/*
 * Formats a dimensioned value as a string expressed relative to a second, conformal value, with a
 * caller-given digit count, through NumericMath.formatNumber. Arguments are checked in order: the
 * digit count, then the value, then the unit. The unit may be a unit expression, the name of a
 * registered unit, or a string that is parsed and evaluated. When the unit arrived as a string,
 * that string is appended to the result after one space.
 */
package calrira.function;

import calrira.errors.ConformanceException;
import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ConformanceExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.expr.UnitExpression;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.security.ResourceLoader;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/** This class implements the Calrira function formatEng[n, unit, digits] */
class FormatEng extends TernaryFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Create a new builtin formatEng function. */
	FormatEng(final BuiltinFunctions owner, final boolean isTemporary) throws EvaluationException, FunctionException,
			ConversionException {
		super(isTemporary);

		this.owner = owner;
	}

	@Override
	protected Expression apply(final Environment env, final Expression arg1, Expression arg2, final Expression arg3)
			throws ExpressionException {
		if (!(arg3 instanceof UnitExpression)) {
			throw new ConversionException("Third argument to formatEng[n, unit, dec] should be an integer.",
					arg1);
		}

		int digits;
		try {
			// UnitMath.toInt must accept the unit as an int, otherwise the failure is rethrown as
			// a ConversionException on the third argument.
			digits = UnitMath.toInt(((UnitExpression) arg3).getUnit());
		} catch (final InvalidNumberException e) {
			throw new ConversionException("Third argument to formatEng[num, divideBy, dec] should be an integer.",
					arg3);
		}

		if (!(arg1 instanceof UnitExpression)) {
			throw new ConversionException("First argument to formatEng[n, unit, dec] should be a unit.",
					arg1);
		}

		UnitValue value2 = null;
		boolean allocated = false;

		String origU = null;

		if (arg2 instanceof StringValue) {
			origU = ((StringValue) arg2).getString();
			// A registered unit name is tried first; the string is parsed and evaluated only when
			// this lookup returns null.
			value2 = env.getUnitManager().lookupUnit(origU);

			if (value2 == null) {
				// Try evaluating the string to get a unit expression
				final ResourceLoader oldHelper = env.getSecurityHelper();
				try {
					// Evaluation runs with restrictive security switched on, and the finally block
					// restores the previous security helper whether evaluation succeeds or throws.
					env.setRestrictiveSecurity(true);

					final Expression ee = env.eval(origU);
					arg2 = ee.evaluate(env);
				} catch (final Exception e) {
					throw new ConversionException("Second argument to formatEng[n, unit, dec] should be a unit or a string containing a unit expression:\n " +
							e, arg1);
				} finally {
					env.setSecurityHelper(oldHelper);
				}
			}

			// Set on both string paths, so the original text is appended to the output even when
			// it was evaluated rather than looked up.
			allocated = true;
		}

		if (value2 == null && arg2 instanceof UnitExpression) {
			value2 = ((UnitExpression) arg2).getUnit();
		}

		if (value2 == null) {
			throw new ConversionException("Second argument to formatEng[n, unit, dec] should be a unit or a string containing a unit expression.",
					arg1);
		}

		final UnitValue value1 = ((UnitExpression) arg1).getUnit();

		// For example, a length formatted against a unit of time stops here with a
		// ConformanceExpressionException carrying both dimension sets.
		if (!UnitMath.isConformal(value1, value2)) {
			throw new ConformanceExpressionException("First two arguments to formatEng[x,y,digits] must be conformal.",
					new ConformanceException("Conformance Exception", value1.getDimensions(), value2.getDimensions()),
					this, env);
		}

		final Numeric unit1 = value1.getUnitObject();
		final Numeric unit2 = value2.getUnitObject();

		try {
			final String s = NumericMath.formatNumber(unit1, unit2, digits, 0, 2, 4);
			if (allocated)
				return new StringExpression(s + " " + origU);
			else
				return new StringExpression(s);
		} catch (final NumericException e) {
			throw new EvaluationException("NumericException in formatEng[" + env.format(arg1) + ", " +
					env.format(arg2) + ", " + env.format(arg3) + "]\n  " + e, this);
		}
	}
}
