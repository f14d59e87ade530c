package calrira.expr;

import calrira.units.UnitValue;

/**
 * An expression that holds a numeric value with units (dimensions).
 */
public interface UnitExpression extends HashingExpression {

    /**
     * Returns the value with units that this expression holds.
     */
    public UnitValue getUnit();
}
