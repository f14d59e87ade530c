/*
 * Sorts an ArrayExpression in place by recursive quicksort with a random pivot, holding the list's
 * lock for the whole sort. The Comparer is always called as compare(pivot, element), where 1 means
 * the pivot is greater and -1 means it is less. Partition moves the pivot to the end of the range,
 * closes two pointers from both ends, and returns the pivot's final slot, which sortRange then
 * leaves out of both halves.
 */
package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

import java.util.Random;

/**  This is our implementation of the QuickSort algorithm to sort
     array expressions, using a randomly-chosen pivot. */
public class QuickSort {
    /**
     * One shared generator used by every sort.
     */
    static Random random = new Random();

    private QuickSort() {}


    public static void sort(ArrayExpression listExpression,
                            Comparer comparator,
                            Environment env,
                            Expression keywords)
        throws ExpressionException {
        // Only code that also locks this list object is held off while elements are being swapped.
        synchronized(listExpression) {
            sortRange(listExpression,
                      0, listExpression.getArgumentCount()-1,
                      comparator,
                      env,
                      keywords);
        }
    }

    private static void sortRange(ArrayExpression listExpression,
                                  int firstPos, int lastPos,
                                  Comparer comparator,
                                  Environment env,
                                  Expression keywords)
        throws ExpressionException {
        // Ranges of zero or one element are already sorted, and an empty list arrives as 0..-1.
        if (lastPos <= firstPos)
            return;

        int pivotPosition = partition(listExpression,
                                  firstPos, lastPos,
                                  comparator, env, keywords);
        sortRange(listExpression, firstPos, pivotPosition-1,
                  comparator, env, keywords);
        sortRange(listExpression, pivotPosition+1, lastPos,
                  comparator, env, keywords);
    }

    private static int partition(ArrayExpression listExpression,
                                  int firstPos, int lastPos,
                                  Comparer comparator,
                                  Environment env,
                                  Expression keywords)
        throws ExpressionException {

        // The unsigned shift clears the sign bit, so the modulo is never negative. For example,
        // range 3..7 has size 5, and a draw of 12 gives 12 % 5 = 2, so the pivot is at 5.
        int pivotPos = (random.nextInt() >>> 1) % (lastPos-firstPos+1) + firstPos;

        Expression pivotValue = listExpression.getArgument(pivotPos);

        // Move the pivot point to the far right temporarily
        if (pivotPos != lastPos)
            swap(listExpression, pivotPos, lastPos, env);

        // Both scans step before they compare. storeIndex therefore first examines firstPos, and j
        // first examines lastPos-1, just left of the parked pivot.
        int storeIndex = firstPos-1;
        int j = lastPos;

        while (true) {
            // Advance while the pivot is greater than the element (result 1).
            while (true) {
                ++storeIndex;
                int cmpResult = comparator.compare(pivotValue,
                                                   listExpression.getArgument(storeIndex),
                                                   env,
                                                   keywords);
                // Stops at the first element the pivot is not greater than, including equal or
                // incomparable results of 0.
                if (cmpResult != 1)
                    break;
                if (storeIndex == lastPos)
                    break;
            }

            // Retreat while the pivot is less than the element (result -1).
            while (true) {
                --j;
                int cmpResult = comparator.compare(pivotValue,
                                                   listExpression.getArgument(j),
                                                   env, 
                                                   keywords);
                if (cmpResult != -1)
                    break;
                // Keeps j from moving below the range when every remaining element is greater than
                // the pivot.
                if (j == firstPos)
                    break;
            }

            // Once the scans meet or cross, storeIndex is the leftmost slot not below the pivot.
            // Swapping the pivot from lastPos into it puts the pivot in its final place.
            if (storeIndex >= j) {
                swap(listExpression, storeIndex, lastPos, env);
                return storeIndex;
            } else {
                // This pair is out of order, so it is exchanged and both scans resume from where
                // they stopped.
                swap(listExpression, storeIndex, j, env);
            }
        }
    }

    /**
     * Writes go through setElement with the environment, not into a raw array.
     */
    private static void swap(ArrayExpression listExpression, 
                             int p, int q, Environment env) 
        throws ExpressionException {
        Expression tempExpr = listExpression.getArgument(p);
        listExpression.setElement(p, listExpression.getArgument(q), env);
        listExpression.setElement(q, tempExpr, env);
    }

}
