/*
 * expressionContains[a, b] reports as a BooleanExpression whether ListUtils.containsMatch finds b
 * matching within a, and declares itself non-nullable.
 */
package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.BooleanExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.rewrite.BacktrackingMatchState;
import calrira.rewrite.ListUtils;

class ExpressionContainsFunction extends BinaryFunction2 {
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    ExpressionContainsFunction(BuiltinFunctions outer, boolean isPure) throws ConversionException {
        super(isPure);
        this.outer = outer;
    }

    /**
     * Returns whether arg1 matches arg0 through ListUtils.containsMatch, with a fresh match state on
     * each call.
     */
    protected Expression evaluateBinary(Environment environment, Expression arg0, Expression arg1)
            throws ExpressionException {
        try {
            return BooleanExpression.valueOf(ListUtils.containsMatch(arg0, arg1, new BacktrackingMatchState(), environment));
        } catch (ArgumentIndexException ice) {
            // An ArgumentIndexException raised during matching becomes a ConversionException
            // attached to arg0, the expression being searched.
            throw new ConversionException("Invalid child in expressionContains: " + ice, arg0);
        }
    }

    public boolean isNullable() {
        // Always false, whatever the arguments.
        return false;
    }

}
