package calrira.function;

import calrira.expr.BasicUnitExpression;
import calrira.java.ExpressionMaker_Default;
import calrira.expr.ConversionException;
import calrira.expr.DimensionExpression;
import calrira.expr.EnumerationExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringValue;
import calrira.expr.SymbolExpression;
import calrira.expr.UnitExpression;
import calrira.interval.Constants;
import calrira.units.Metadata;
import calrira.units.UnitEnumerations;
import calrira.units.UnitValue;

/** This class implements the Calrira function units[arg] */
class Units extends SingleArgListFunction {
	/** The builtin function set that created this function. */
	private final BuiltinFunctions owner;


	/** Create a new builtin "units" function. */
	Units(final BuiltinFunctions owner, final boolean isTemporary) throws ExpressionException {
		super(isTemporary);

		this.owner = owner;
	}

	@Override
	protected Expression convertElement(Environment env, Expression arg) throws ExpressionException {
		String name = null;
		Metadata dimensionList = null;

		/* If this is a symbol, first check to see whether this is a dimension list name
		     (since unit names will evaluate to units if they exist) */
		if (arg instanceof SymbolExpression) {
			name = ((SymbolExpression) arg).symbolName();
			dimensionList = env.getDimensionListManager().lookupDimensionList(name);

			if (dimensionList == null) {
				//  It's not a dimension list -- treat the symbol as an expression to be evaluated
				arg = arg.evaluate(env);
			}
		} else
			arg = arg.evaluate(env);


		// If it's a string, look it up as a dimension list name.
		if (arg instanceof StringValue) {
			name = ((StringValue) arg).getString();
			dimensionList = env.getDimensionListManager().lookupDimensionList(name);
		}

		// A dimension list becomes a quantity of one in that dimension, so its units can be
		// resolved like any other.
		if (dimensionList != null)
			arg = new DimensionExpression(Constants.ONE, dimensionList);
		else if (name != null) {
			// A name that is not a dimension list is looked up as a unit; only if that fails is
			// the argument evaluated again.
			final UnitValue unit = env.getUnitManager().lookupUnit(name);
			if (unit != null)
				arg = BasicUnitExpression.fromUnit(unit);
			else
				arg = arg.evaluate(env);
		}


		if (arg instanceof UnitExpression) {
			final UnitValue unit = ((UnitExpression) arg).getUnit();
			// Returns the units that UnitResolver gives for this unit's dimensions.
			return new EnumerationExpression(UnitEnumerations.enumerate(unit, env.getUnitManager()), ExpressionMaker_Default.INSTANCE);
		} else {
			throw new ConversionException("Argument to units[x] must be a unit, a symbol or a string.  " +
					"Actual argument was " + env.format(arg), arg);
		}
	}

	/** This function is never temporary. */
	public boolean isTemporary() {
		return false;
	}
}
