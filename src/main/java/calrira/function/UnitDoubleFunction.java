package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.expr.UnitExpression;
import calrira.expr.UnitExpression2;
import calrira.interval.Approximation;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/** This is an abstract class that represents a call to a function that takes 
    a single unit input (that can be reduced to an approximate number), and 
    returns a value.  It is useful
    for functions which operate only on dimensionless
    quantities.  The subclass should offer
    the computeValue function, which is called with a double representing the
    normalized value of the input.
    */


public abstract class UnitDoubleFunction extends BaseFunction {
    /** The name of a base unit to convert the input to before doing the
        function.  If the variable is null, then no conversion will be done,
        but the unit must be dimensionless. */
    private String fromUnitName;

    /** The name of a base unit to multiply by after the function, to turn
        the (double) result into a unit with a dimension.  
        If the variable is null, then nothing will be
        done. */
    private String toUnitName;

    /** The unit resolved from fromUnitName. */
    private UnitValue fromUnit;

    /** The unit to be multiplied by after the function. */
    private UnitValue toUnit;

    /**
     * Unit lookups happen once, on the first evaluation, because they need an Environment.
     */
    private boolean unitsResolved;


    /** The number of required arguments -- 1. */
    public UnitDoubleFunction(String fromUnitName, String toUnitName, 
                              boolean keywordsAllowed) {
        super(/* requiredArguments = */ 1, keywordsAllowed);

        this.fromUnitName = fromUnitName;
        this.toUnitName   = toUnitName;

        fromUnit = null;
        toUnit   = null;
        unitsResolved = false;
    }


    public Expression evaluateFunction(Environment env, Expression arg) 
        throws ExpressionException {

        // If the unit name is not found, resolveUnits throws and the flag stays false, so the next
        // call tries again.
        if (!unitsResolved)
            resolveUnits(env);

        Expression e;

        try {
            e = arg.getArgument(0);
        } catch (ArgumentIndexException aie) {
            throw new ConversionException("Bad child", arg);
        }

        if (! (e instanceof UnitExpression)) {
            throw new ConversionException("DoubleFunction: Bad argument: " +
                                          env.format(e), e);
        }

        UnitValue u = ((UnitExpression)e).getUnit();

        try {
            // Dividing by fromUnit gives a plain number in that unit, e.g. 90 degrees divided by
            // radians gives about 1.5708.
            if (fromUnit != null)
                u = UnitMath.divide(u, fromUnit);
        
            // If there is no fromUnit, the input itself must already be dimensionless.
            if (!(UnitMath.isDimensionless(u))) {
                throw new ConversionException("Not of type " + fromUnitName, e);
            }

            // The value is reduced to a double, so exact rationals and intervals lose precision
            // here.
            double value = computeValue(u.getUnitObject().doubleValue());

            if (toUnit != null) {
                // The result is approximate, so it is wrapped as an Approximation before toUnit is
                // applied.
                UnitValue result = UnitMath.multiply(NumericValue.of(new Approximation(value)), toUnit);
                return UnitExpression2.fromUnit(result);
            } else
                return NumericValue.of(value);
        } catch (NumericException ne) {
            throw new ConversionException("DoubleFunction: numeric error:\n " + ne,
                                          e);
        }
    }  /* evaluateFunction() */


    private void resolveUnits(Environment env) throws ExpressionException {
        if ((fromUnitName != null) && (fromUnit == null)) {
            fromUnit = env.getUnitManager().findUnit(fromUnitName);

            if (fromUnit == null) {
                throw new ConversionException("Can't find " + fromUnitName,
                                              null);
            }
        }

        if ((toUnitName != null) && (toUnit == null)) {
            toUnit = env.getUnitManager().findUnit(toUnitName);
        
            if (toUnit == null) {
                throw new ConversionException("Can't find " + toUnitName,
                                              null);
            }
        }        
    }

    protected abstract double computeValue(double v);
}  /* class UnitDoubleFunction */
