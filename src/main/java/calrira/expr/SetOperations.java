package calrira.expr;

/**
 * Operations on sets: building sets, adding the elements of enumerations,
 * and comparing sets.
 */
public class SetOperations {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private SetOperations() {
    }


    /**
     * Makes a set from an expression.  A set is copied; the elements of any
     * other enumerating expression (a list, a range, ...) are put into a new
     * set; any other hashing expression gives a set holding only itself.
     *
     * @exception ConversionException if an element cannot be put into a set.
     */
    public static SetExpression toSet(Expression expr, Environment env)
        throws ExpressionException {
        // An existing set gives a new set object rather than the argument itself.
        if (expr instanceof BasicSetExpression)
            return new BasicSetExpression((BasicSetExpression) expr, 0);

        BasicSetExpression set = new BasicSetExpression();

        // Enumeration is tested before hashing, so an expression that is both is taken apart into
        // its elements.
        if (expr instanceof EnumerableExpression)
            addAll(set, (EnumerableExpression) expr, env);
        else if (expr instanceof HashingExpression)
            set.addItem((HashingExpression) expr);
        else
            throw new ConversionException("Cannot make a set from " + format(expr, env) +
                                          ": it is not a hashing expression.", expr);
        return set;
    }


    /**
     * Adds every element of an enumerating expression to a set.
     *
     * @exception ConversionException if an element is not a hashing
     *   expression.
     */
    public static void addAll(SetExpression set, EnumerableExpression elements, Environment env)
        throws ExpressionException {
        // The enumerator must be disposed whether or not every element can be added.
        ExpressionEnumerator e = elements.getEnumeration(env);
        try {
            Expression elem;
            while ((elem = e.getNext(env)) != null) {
                if (!(elem instanceof HashingExpression))
                    throw new ConversionException("Element " + format(elem, env) +
                                                  " is not a hashing expression and cannot be" +
                                                  " put into a set.", elem);
                // The set is filled in enumeration order. A ConversionException part way through
                // leaves the earlier elements added.
                set.addItem((HashingExpression) elem);
            }
        } finally {
            // Runs even when a non-hashing element throws, so the enumerator is always released.
            e.dispose();
        }
    }


    /**
     * Returns true if both sets hold the same elements.
     */
    public static boolean equalSets(SetExpression a, SetExpression b)
        throws ExpressionException {
        // The same object is trivially equal, so enumeration is skipped.
        if (a == b)
            return true;
        // Once the sizes are equal, finding every element of a in b is enough for equality.
        if (a.size() != b.size())
            return false;

        // No environment is available here, so the enumeration runs with null.
        ExpressionEnumerator e = a.getEnumeration(null);
        try {
            Expression elem;
            while ((elem = e.getNext(null)) != null) {
                // An element that cannot be looked up by hash counts as not contained.
                if (!(elem instanceof HashingExpression) ||
                    !b.containsItem((HashingExpression) elem))
                    return false;
            }
        } finally {
            e.dispose();
        }
        return true;
    }


    /**
     * With a null environment this falls back to String.valueOf, which also copes with a null
     * expression.
     */
    private static String format(Expression expr, Environment env) {
        if (env != null)
            return env.format(expr);
        return String.valueOf(expr);
    }
}
