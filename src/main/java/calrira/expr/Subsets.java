package calrira.expr;

import calrira.rewrite.Context;

/**
 * Enumerates the subsets of a list, each as a new list holding the chosen
 * elements in their original order.  The empty list and the whole list are
 * included or left out as requested.
 */
public class Subsets extends TerminalExpression implements EnumerableExpression {

    public static final String NAME = "Subsets";

    /** The elements of the list, copied when this is made. */
    private final Expression[] elements;

    private final boolean includeEmpty;

    private final boolean includeFull;


    /**
     * @param list the list whose subsets are enumerated.
     * @param includeEmpty whether the empty list is included.
     * @param includeFull whether the whole list is included.
     * @param env the environment.
     */
    public Subsets(ArrayExpression list, boolean includeEmpty, boolean includeFull,
                   Environment env) throws ExpressionException {
        int count = list.getArgumentCount();
        if (count > 62)
            throw new ConversionException("subsets: list has too many elements (" +
                                          count + ")", list);
        elements = new Expression[count];
        for (int i = 0; i < count; i++)
            elements[i] = list.getArgument(i);
        this.includeEmpty = includeEmpty;
        this.includeFull = includeFull;
    }


    public ExpressionEnumerator getEnumeration(Environment env) {
        final long full = (1L << elements.length) - 1;
        final long start = includeEmpty ? 0 : 1;
        final long end = includeFull ? full + 1 : full;

        return new ExpressionEnumerator() {
            private long next = start;

            public Expression getNext(Environment env) {
                if (next >= end)
                    return null;
                long mask = next++;
                BasicListExpression subset = new BasicListExpression(Long.bitCount(mask));
                for (int i = 0; i < elements.length; i++)
                    if ((mask & (1L << i)) != 0)
                        subset.add(elements[i]);
                return subset;
            }

            public void dispose() {
            }
        };
    }


    public Expression evaluate(Environment env) {
        return this;
    }


    public boolean isConstant() {
        return false;
    }


    public boolean matches(Expression other, Context context, Environment env,
                           boolean allowAssignment) {
        return this == other;
    }


    public String getOperatorName() {
        return NAME;
    }
}
