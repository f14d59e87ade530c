/*
 * Implements setDifference[a, b]. Both arguments are turned into sets with SetOperations.toSet.
 * Each element enumerated from the second set is then removed from the first, and that first set
 * is returned.
 */
package calrira.function;

import calrira.expr.EnumerableExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionEnumerator;
import calrira.expr.ExpressionException;
import calrira.expr.HashingExpression;
import calrira.expr.SetExpression;
import calrira.expr.SetOperations;

/**
 * setDifference[a, b]: a new set holding the elements of a that are not in b.
 */
class SetDifferenceFunction extends BinaryFunction2 {
    private final BuiltinFunctions builtinFunctions;

    SetDifferenceFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateBinary(final Environment env, final Expression a,
                                        final Expression b) throws ExpressionException {
        final SetExpression result = SetOperations.toSet(a, env);
        final SetExpression other = SetOperations.toSet(b, env);
        // getNext returns null once the second set has no more elements, which ends the removal
        // loop.
        final ExpressionEnumerator e = ((EnumerableExpression) other).getEnumeration(env);
        try {
            Expression elem;
            while ((elem = e.getNext(env)) != null)
                result.removeItem((HashingExpression) elem);
        } finally {
            // dispose sits in the finally block, so the enumerator is released even when getNext
            // or removeItem throws.
            e.dispose();
        }
        return result;
    }
}
