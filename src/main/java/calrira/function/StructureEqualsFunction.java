package calrira.function;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.rewrite.BacktrackingMatchState;
import calrira.rewrite.Context;

/* class StructureEqualsFunction */

class StructureEqualsFunction extends BinaryFunction2 {
    /**
     * Not read by this class.
     */
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    StructureEqualsFunction(BuiltinFunctions outer, boolean isPure) {
        super(isPure);
        this.outer = outer;
    }

    /**
     * Returns whether arg0 matches the pattern arg1, with a fresh match state on each call.
     */
    protected Expression evaluateBinary(Environment environment, Expression arg0, Expression arg1)
            throws ExpressionException {
        // A new state on every call, so bindings from one comparison never carry into another.
        Context context = new BacktrackingMatchState();

        // Record the position of the match bindings so they can be reset
        // after matching.

        int branchPoint = context.saveMark();

        try {
            // Only the true or false answer is returned. Any bindings the match makes are undone
            // before returning.
            return BooleanExpression.valueOf(arg0.matches(arg1, context, environment, true));
        } finally {
            // This runs in finally, so bindings made during the match are undone even when
            // matching throws.
            context.restoreMark(branchPoint);
        }
    }

}
