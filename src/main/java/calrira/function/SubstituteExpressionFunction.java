/*
 * Implements a three-argument substitution by handing all three arguments to ListUtils.applyRule.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.rewrite.BacktrackingMatchState;
import calrira.rewrite.ListUtils;

class SubstituteExpressionFunction extends TernaryFunction {
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    SubstituteExpressionFunction(BuiltinFunctions outer, boolean isPure) throws ExpressionException {
        super(isPure);
        this.outer = outer;
    }

    protected Expression evaluateTernary(Environment environment, Expression arg0, Expression arg1, Expression arg2)
            throws ExpressionException {
        // Each call gets a new BacktrackingMatchState, so match bindings from one call never carry
        // into the next.
        return ListUtils.applyRule(arg0, arg1, arg2, null, environment, new BacktrackingMatchState());
    }

}
