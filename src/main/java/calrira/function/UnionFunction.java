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
 * union[a, b]: a new set holding every element of either argument. Lists and other enumerations
 * are taken as sets of their elements.
 */
class UnionFunction extends BinaryFunction2 {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    UnionFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateBinary(final Environment env, final Expression a,
                                        final Expression b) throws ExpressionException {
        // The elements of b are added into the set built from a, and that set is returned.
        final SetExpression result = SetOperations.toSet(a, env);
        SetOperations.addAll(result, SetOperations.toSet(b, env), env);
        return result;
    }

    /**
     * Counts the elements of 'a' that 'b' holds too, stopping as soon as 'limit' are found.
     */
    static int countCommon(final SetExpression a, final SetExpression b, final int limit,
                           final Environment env) throws ExpressionException {
        // A limit of zero or less returns 0 without reading any element.
        int count = 0;
        // 'a' must also be enumerable; the cast fails otherwise.
        final ExpressionEnumerator e = ((EnumerableExpression) a).getEnumeration(env);
        try {
            Expression elem;
            // getNext returning null ends the enumeration.
            while (count < limit && (elem = e.getNext(env)) != null) {
                // Every element must be a HashingExpression for the lookup in b.
                if (b.containsItem((HashingExpression) elem))
                    count++;
            }
        } finally {
            // The enumerator is disposed even when a lookup throws.
            e.dispose();
        }
        return count;
    }
}
