/*
 * Resolves a unit name, given as a symbol or a string, to a unit expression through the
 * environment's unit manager; a value that is already a unit is returned unchanged.
 */
package calrira.function;

import calrira.expr.BasicUnitExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NullValue;
import calrira.expr.StringValue;
import calrira.expr.SymbolExpression;
import calrira.expr.UnitExpression;
import calrira.units.UnitValue;

/** This class implements the Calrira function unit[name] */
class Unit extends SingleArgListFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Create a new builtin "unit" function. */
	Unit(final BuiltinFunctions owner, final boolean isTemporary) throws ConversionException {
		super(isTemporary);

		this.owner = owner;
	}

	@Override
	protected Expression convertElement(final Environment env, final Expression arg) throws ExpressionException {
		if (arg instanceof UnitExpression)
			return arg;

		String name = null;

		// A symbol is read by its name and not evaluated, so unit[m] looks up "m" directly.
		if (arg instanceof SymbolExpression) {
			name = ((SymbolExpression) arg).symbolName();
		} else if (arg instanceof StringValue) {
			name = ((StringValue) arg).getString();
		}

		if (name != null) {
			final UnitValue unit = env.getUnitManager().lookupUnit(name);
			// An unknown name yields the null value rather than an error; only arguments that are
			// neither units, symbols nor strings raise ConversionException.
			if (unit == null)
				return NullValue.INSTANCE;

			return BasicUnitExpression.fromUnit(unit);
		} else {
			throw new ConversionException("Argument to unit[x] must be a string.", arg);
		}
	}
}
