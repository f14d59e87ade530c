/*
 * Sets the working precision held by NumericMath from an integer argument and returns void. The
 * setting lives in NumericMath rather than in the environment, so it changes what precision[]
 * reports afterwards.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.SecurityViolationException;
import calrira.expr.UnitExpression;
import calrira.expr.VoidExpression;
import calrira.interval.NumericMath;
import calrira.units.UnitMath;

/** This class implements the Calrira function setPrecision[n] */
class SetPrecision extends SingleArgListFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Creates a new object representing a call to setPrecision[precision] */
	SetPrecision(final BuiltinFunctions owner, final boolean isTemporary) throws ConversionException, SecurityViolationException {
		super(isTemporary);

		this.owner = owner;
	}

	@Override
	protected Expression convertElement(final Environment env, final Expression arg) throws ConversionException,
			SecurityViolationException {
		// The security check runs before any argument check, so a call the security helper refuses
		// fails even when the argument is valid.
		env.getSecurityHelper().checkGlobalFlags();

		if (!(arg instanceof UnitExpression)) {
			throw new ConversionException("Argument to setPrecision[num] should be integer.", arg);
		}

		try {
			// A unit that UnitMath.toInt cannot read as an int leads to the ConversionException in
			// the catch below.
			NumericMath.setPrecision(UnitMath.toInt(((UnitExpression) arg).getUnit()));
			return VoidExpression.INSTANCE;
		} catch (final InvalidNumberException e) {
			throw new ConversionException("Argument to setPrecision[num] should be an integer.",
					arg);
		}
	}
}
