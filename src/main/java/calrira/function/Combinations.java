package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.EnumerableExpression;
import calrira.expr.Expression;
import calrira.expr.ExpressionEnumerator;
import calrira.expr.ExpressionException;
import calrira.expr.TerminalExpression;
import calrira.rewrite.Context;

/**
 * This class represents an expression that enumerates the combinations
 * of the elements of a list taken a given number at a time.  Each
 * combination is a new list that keeps the elements in the order they
 * have in the original list, and the combinations are generated in
 * lexicographic order of the element positions.
 */
public class Combinations extends TerminalExpression 
    implements EnumerableExpression {

    public static final String NAME = "Combination";

    /** Used for the list of input elements */
    BasicListExpression list;

    /** The number of elements in each combination. */
    int count;

    /**
     * The input list is copied, so later changes to the caller's list do not
     * affect the combinations.  A count that is negative or larger than the
     * list gives no combinations; a count of zero gives one empty combination.
     */
    public Combinations(BasicListExpression l, int count) {
        list = new BasicListExpression(l);
        this.count = count;
    }

    public Expression evaluate(Environment env) {
        return this;
    }

    public boolean isConstant() {
        return false;
    }

    /**
     * Each call starts a fresh enumeration at the first combination.
     */
    public ExpressionEnumerator getEnumeration(Environment env) {
        return new CombinationIterator(list, count);
    }

    /**
     * Only the same instance matches, so two combination objects over equal lists never match.
     */
    public boolean matches(Expression e, Context context, Environment env,
                           boolean undoBindings) {
        return this == e;
    }

    public String getOperatorName() {
        return NAME;
    }

    /** Steps through the combinations by keeping the positions of the chosen elements. */
    private static class CombinationIterator implements ExpressionEnumerator {
        /** Used for the list of input elements */
        private BasicListExpression list;

        /** Positions of the chosen elements, in increasing order; null when done. */
        private int[] positions;

        /** The number of elements in the list. */
        private int size;

        public CombinationIterator(BasicListExpression l, int count) {
            list = l;
            size = l.getArgumentCount();
            // An out-of-range count leaves nothing to enumerate, so the first getNext returns
            // null.
            if (count < 0 || count > size) {
                positions = null;
            } else {
                // Starts at the first combination 0, 1, ..., count-1; count 0 gives an empty array
                // and so one empty combination.
                positions = new int[count];
                for (int i = 0; i < count; i++)
                    positions[i] = i;
            }
        }

        public Expression getNext(Environment env) throws ExpressionException {
            if (positions == null)
                return null;

            int k = positions.length;
            // A new list each call, so combinations already returned are not changed by later
            // steps.
            BasicListExpression result = new BasicListExpression(k);
            try {
                for (int i = 0; i < k; i++)
                    result.addChild(list.getArgument(positions[i]));
            } catch (ArgumentIndexException e) {
                positions = null;
                return null;
            }

            // Advance: find the rightmost position that can still move right,
            // move it, and put the ones after it just behind it.
            int i = k - 1;
            // Position i is at its last value when it equals size - k + i; for size 5 and k 3 the
            // last combination is 2, 3, 4.
            while (i >= 0 && positions[i] == size - k + i)
                --i;
            // Every position is at its limit, so this was the last combination and the next call
            // returns null.
            if (i < 0) {
                positions = null;
            } else {
                // For size 5 and k 3, positions 0, 1, 4 become 0, 2, 3.
                positions[i]++;
                for (int j = i + 1; j < k; j++)
                    positions[j] = positions[j - 1] + 1;
            }
            // Built before advancing, so this is the combination the positions held on entry.
            return result;
        }

        public void dispose() {
            // After this, getNext returns null.
            positions = null;
        }
    }
}
