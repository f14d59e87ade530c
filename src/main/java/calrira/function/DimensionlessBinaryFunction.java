/*
 * Checks that both arguments of a two-argument call are unit expressions with dimensionless units,
 * then passes their numeric values to the subclass's computeBinary. The first argument is checked
 * before the second at each stage, so when both are bad the ConversionException names the first.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.interval.Numeric;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/** This class represents a call to a function that accepts as input
 * two dimensionless quantities.
 * It ensures that the input arguments are dimensionless.  They may
 * be dimensionless combinations of derived units, e.g. m/cm.
 */
public abstract class DimensionlessBinaryFunction extends BaseFunction {
    public DimensionlessBinaryFunction(boolean keywordsAllowed) {
        // Passes an argument count of 2 to the base constructor, along with the keyword flag.
        super(2, keywordsAllowed);
    }

    public Expression evaluateFunction(Environment env, Expression expr) 
        throws ExpressionException {
        Expression arg0 = expr.getArgument(0);
        Expression arg1 = expr.getArgument(1);

        // Only unit expressions carry a UnitValue, so a symbol or other unevaluated argument is
        // rejected here, before the cast below.
        if (! (arg0 instanceof UnitExpression)) {
            throw new ConversionException("DoubleArgNumericFunction: Bad argument 1: " +
                                          env.format(arg0), arg0);
        }

        if (! (arg1 instanceof UnitExpression)) {
            throw new ConversionException("DoubleArgNumericFunction: Bad argument 2: " +
                                          env.format(arg1), arg1);
        }

        UnitValue unit0 = ((UnitExpression)arg0).getUnit();
        UnitValue unit1 = ((UnitExpression)arg1).getUnit();

        if (!UnitMath.isDimensionless(unit0)) {
            throw new ConversionException("First argument not dimensionless:", arg0);
        }

        if (!UnitMath.isDimensionless(unit1)) {
            throw new ConversionException("Second argument not dimensionless:", arg1);
        }

        // Only the numeric parts go to the subclass; the units were needed only for the dimension
        // checks above.
        return computeBinary(env, unit0.getUnitObject(), unit1.getUnitObject());
    }


    protected abstract Expression computeBinary(Environment env, Numeric v0, Numeric v1) throws ExpressionException;
}
