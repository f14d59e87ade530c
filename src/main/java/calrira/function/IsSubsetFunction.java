/*
 * Tests whether one set is contained in another. Both arguments are first turned into sets. The
 * answer is true only when the first set is no larger than the second and
 * UnionFunction.countCommon returns the first set's size.
 */
package calrira.function;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.SetExpression;
import calrira.expr.SetOperations;

/**
 * isSubset[a, b]: true if every element of a is also in b.
 */
class IsSubsetFunction extends BinaryFunction2 {
    private final BuiltinFunctions builtinFunctions;

    IsSubsetFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateBinary(final Environment env, final Expression a,
                                        final Expression b) throws ExpressionException {
        final SetExpression sa = SetOperations.toSet(a, env);
        final SetExpression sb = SetOperations.toSet(b, env);
        // The size test runs first and short-circuits, so a 4-element a against a 3-element b
        // gives false without any counting.
        return BooleanExpression.valueOf(sa.size() <= sb.size()
                && UnionFunction.countCommon(sa, sb, Integer.MAX_VALUE, env) == sa.size());
    }
}
