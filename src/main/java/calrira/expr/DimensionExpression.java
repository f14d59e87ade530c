package calrira.expr;

import calrira.interval.Numeric;
import calrira.rewrite.Context;
import calrira.units.Metadata;

/**
 * A quantity of given dimensions, such as one unit of a named dimension
 * list.  It evaluates to the value with units it holds.
 */
public class DimensionExpression extends TerminalExpression implements UnitExpression {

    /** The value with units. */
    private final UnitValue value;


    /**
     * @param number the numeric part.
     * @param dimensions the dimensions.
     */
    public DimensionExpression(Numeric number, Metadata dimensions) {
        // Built once and final, so every call sees the same number and dimensions.
        value = new UnitValue(number, dimensions);
    }


    public calrira.units.UnitValue getUnit() {
        return value;
    }


    public boolean isConstant() {
        return true;
    }


    /** Evaluates to the value with units. */
    public Expression evaluate(Environment env) {
        // Evaluation does not return this; it builds a new unit expression from the held value's
        // number and dimensions.
        return UnitExpression2.fromValue(value.getUnitObject(), value.getDimensions());
    }


    public boolean matches(Expression other, Context context, Environment env,
                           boolean undoBindings) {
        // Matching is the held value's equality against the other expression; context and bindings
        // are unused.
        return value.equals(other);
    }


    public int hashCode() {
        return value.hashCode();
    }


    public boolean equals(Object o) {
        // hashCode and equals both delegate to the held value, so they follow its rules.
        return value.equals(o);
    }


    public String getOperatorName() {
        return value.getOperatorName();
    }
}
