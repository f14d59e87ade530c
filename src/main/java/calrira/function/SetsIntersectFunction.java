/*
 * Implements setsIntersect[a, b], a test for whether two sets share at least one element.
 */
package calrira.function;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.SetOperations;

/**
 * setsIntersect[a, b]: true if the two arguments have at least one element in common.
 */
class SetsIntersectFunction extends BinaryFunction2 {
    private final BuiltinFunctions builtinFunctions;

    SetsIntersectFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateBinary(final Environment env, final Expression a,
                                        final Expression b) throws ExpressionException {
        // Both arguments go through SetOperations.toSet before counting. The result is true
        // exactly when UnionFunction.countCommon, called with a third argument of 1, returns a
        // count above zero.
        return BooleanExpression.valueOf(UnionFunction.countCommon(SetOperations.toSet(a, env),
                SetOperations.toSet(b, env), 1, env) > 0);
    }
}
