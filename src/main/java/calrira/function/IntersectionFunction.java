/*
 * Intersects two values as sets: both become SetExpressions through SetOperations.toSet, and
 * elements of the first set that the second lacks are removed from the first set, which is then
 * returned.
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
 * intersection[a, b]: a new set holding the elements that are in both arguments.
 */
class IntersectionFunction extends BinaryFunction2 {
    private final BuiltinFunctions builtinFunctions;

    IntersectionFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateBinary(final Environment env, final Expression a,
                                        final Expression b) throws ExpressionException {
        final SetExpression result = SetOperations.toSet(a, env);
        final SetExpression other = SetOperations.toSet(b, env);
        // A second toSet call, on the result, supplies the set that is enumerated.
        final SetExpression copy = SetOperations.toSet(result, env);
        // Elements are removed from the result while a copy is walked.
        final ExpressionEnumerator e = ((EnumerableExpression) copy).getEnumeration(env);
        // The finally block disposes the enumerator even when containsItem or removeItem throws.
        try {
            Expression elem;
            // getNext returns null when the walk ends; for {1, 2, 3} and {2, 3, 4}, 1 is removed
            // while 2 and 3 stay, giving {2, 3}.
            while ((elem = e.getNext(env)) != null) {
                // The cast throws ClassCastException for any element that is not a
                // HashingExpression.
                if (!other.containsItem((HashingExpression) elem))
                    result.removeItem((HashingExpression) elem);
            }
        } finally {
            e.dispose();
        }
        return result;
    }
}
