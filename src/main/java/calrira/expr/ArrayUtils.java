package calrira.expr;

import java.util.Random;
import calrira.function.BuiltinFunctions;
import calrira.function.CollatorOrderer;
import calrira.function.Comparer;
import calrira.function.QuickSort;
import calrira.rewrite.Context;
import calrira.errors.InvalidNumberException;
import calrira.format.FormattableObject;

/**
 * A collection of methods for dealing with ArrayExpressions.
 */
public class ArrayUtils {
    /**
     * This field is lazily created by shuffle but never read there; shuffle draws its indices from
     * BuiltinFunctions.nextBoundedInt.
     */
    private static Random random = null;

    /**
     * Creates a new array of the specified size.  The size must
     * be an ArrayExpression (like, an array of integers), so you can
     * make multidimensional arrays using this function.  The fill
     * expression is used to fill in all new array positions.  If fill
     * is null, the elements are not filled in.  This is done recursively
     * for multidimensional arrays.
     */
    public static ArrayExpression newArray(ArrayExpression size, Expression fill, Environment env)
            throws ConversionException {
        // The size list is converted to an int[] first, so a non-integer dimension fails with a
        // ConversionException before any array is built.
        return newArrayRecursive(toIntArray(size, env), 0, fill, env);
    }

    /**
     * Creates a new array of the specified size.  The size must
     * be an int[] So you can
     * make multidimensional arrays using this function.  The fill
     * expression is used to fill in all new array positions.  If fill
     * is null, the elements are not filled in.  This is done recursively
     * for multidimensional arrays.
     */
    public static ArrayExpression newArrayWithDims(int[] size, Expression fill, Environment env)
            throws ConversionException {
        return newArrayRecursive(size, 0, fill, env);
    }

    /**
     * Creates a new array of the specified size.  The size must
     * be an ArrayExpression (like, an array of integers), so you can
     * make multidimensional arrays using this function.  The fill
     * expression is used to fill in all new array positions.  If fill
     * is null, the elements are not filled in.  This is done recursively
     * for multidimensional arrays.
     */
    private static ArrayExpression newArrayRecursive(int[] size, int offset,
                                                     Expression fill, Environment env) throws ConversionException {
        BasicListExpression result;

        int sizeLen = size.length;

        // Rejects an empty size list; without this check size[offset] below would throw
        // ArrayIndexOutOfBoundsException instead of a ConversionException.
        if (sizeLen < 1) {
            throw new ConversionException("Attempted to make an array with "
                    + sizeLen + " dimensions.  Number of dimensions must be at least 1.", null);
        }

        // The dimension at this depth, e.g. for size {2,3} offset 0 gives 2 rows and offset 1
        // gives 3 columns.
        int length = size[offset];

        if (offset != sizeLen - 1) {
            // This isn't the last entry, so we should return a new childless
            // array with some members recursively populated

            result = new BasicListExpression(length);

            // Each row gets its own recursive call, so rows are distinct objects and changing one
            // does not alias another.
            for (int i = 0; i < length; i++) {
                result.addChild(newArrayRecursive(size, offset + 1, fill, env));
            }
        } else if (fill != null)
        {
            result = new BasicListExpression(length);

            for (int i = 0; i < length; i++) {
                // Every slot receives the same fill instance rather than a copy, so a mutable fill
                // is shared by all positions.
                result.addChild(fill);
            }
        } else {
            // With no fill, the innermost level is an empty list with zero elements rather than a
            // list of the requested length.
            result = new BasicListExpression(0);
        }

        return result;
    }


    /**
     * Converts some expression to a list.  ArrayExpressions are returned
     * unchanged.  FormattableObjects are coerced to a dictionary (see
     * ArrayUtils.dictToList()).  Expressions that implement
     * EnumerableExpressions have their enumerations expanded into a list.
     * All other expressions are made into a list containing a single element:
     * the expression.
     */
    public static ArrayExpression toListExpression(Expression expr, Environment env)
            throws ExpressionException {
        ArrayExpression retval;

        // The order of these tests matters: an ArrayExpression that is also enumerable is returned
        // as-is rather than re-collected.
        if (expr instanceof ArrayExpression) {
            // For array expressions, we return them unchanged.
            retval = (ArrayExpression) expr;
        } else if (expr instanceof FormattableObject) {
            // Since we have a dictionary, we'll want to convert it to a
            // list.  See the documentation for dictToList().
            retval = dictToList((FormattableObject) expr, env);
        } else if (expr instanceof EnumerableExpression) {
            // If we reach here, we can convert the expression to a list by using
            // its enumeration.
            BasicListExpression list = new BasicListExpression(1);

            ExpressionEnumerator e =
                    ((EnumerableExpression) expr).getEnumeration(env);

            // The finally block releases the enumerator even when getNext throws partway through.
            try {
                Expression exp;

                // A null from getNext marks the end of the enumeration, so null can never be
                // stored as an element this way.
                while ((exp = e.getNext(env)) != null) {
                    list.addChild(exp);
                }
            } finally {
                e.dispose();
            }

            retval = list;
        } else {
            BasicListExpression list = new BasicListExpression(1);
            list.addChild(expr);
            retval = list;
        }

        return retval;
    }


    /**
     * Converts a dictionary to a list of name/value pairs.  The first
     * argument of the dictionary is not part of its contents and is skipped.
     * For each remaining argument, a two-element list containing the key
     * and its value is made.  In other words, a dictionary containing
     * "alpha=1,beta=2,gamma=3" would become
     * {{"alpha",1},{"beta",2},{"gamma",3}} -- a 3x2 table.
     */
    public static ArrayExpression dictToList(FormattableObject dict, Environment env)
            throws ExpressionException {
        int dictSize = dict.getArgumentCount();

        // The size hint is one less than the argument count because argument 0 is skipped below.
        BasicListExpression tmp = new BasicListExpression(dictSize - 1);

        // The first element in the list is not part of the dictionary, so
        // we start at item 1.

        for (int i = 1; i < dictSize; i++) {
            // Every argument after the first is expected to be a PairExpression; anything else
            // throws ClassCastException.
            PairExpression t2 = (PairExpression) dict.getArgument(i);
            AppendableExpression t3 = new BasicListExpression(2);

            String key = t2.getName();

            t3.addChild(new StringExpression(key));
            // The value is looked up through the dictionary by key rather than taken from the pair
            // directly.
            t3.addChild(dict.getValue(key, env));
            tmp.addChild(t3);
        }

        return tmp;
    }


    /**
     * Takes an array of integers and returns an int[] with the same content
     * as the array.
     */
    public static int[] toIntArray(ArrayExpression expr, Environment env)
            throws ConversionException {
        int i;
        int[] retval;

        // An empty array yields an empty int[], which newArray then rejects as having zero
        // dimensions.
        int len = expr.getArgumentCount();
        retval = new int[len];

        try {
            for (i = 0; i < len; i++) {
                int val;

                val = BuiltinFunctions.toInt(expr.getArgument(i));

                retval[i] = val;
            }
        } catch (ArgumentIndexException e) {
            throw new ConversionException("ArrayUtils.getIntArray got unexpected InvalidChildException.", expr);
        } catch (InvalidNumberException e3) {
            throw new ConversionException(
                    "ArrayUtils.getIntArray passed something that wasn't a list of integers: " + env.format(expr),
                    expr);
        }

        return retval;
    }


    /**
     * Returns a slice of the array, starting at index startFrom, and
     * stopping before index endAt.  If either bound is NullValue.INSTANCE,
     * the start or end of the array is used.
     */
    public static ArrayExpression slice(ArrayExpression expr, Expression startFrom,
                                        Expression endAt, Environment env)
            throws ConversionException, ArgumentIndexException {
        int len = expr.getArgumentCount();
        int startFromInt = 0;
        int endAtInt = len;

        try {
            // A NullValue bound means open-ended, so the start defaults to 0 and the end to the
            // array length.
            if (startFrom != NullValue.INSTANCE) {
                startFromInt = BuiltinFunctions.toInt(startFrom);
            }
        } catch (InvalidNumberException e) {
            throw new ConversionException("ArrayUtils.slice passed non-integer start value: " +
                    env.format(startFrom), startFrom);
        }

        try {
            if (endAt != NullValue.INSTANCE) {
                endAtInt = BuiltinFunctions.toInt(endAt);
            }
        } catch (InvalidNumberException e) {
            throw new ConversionException("ArrayUtils.slice passed non-integer end value: " +
                    env.format(endAt), endAt);
        }

        return sliceRange(expr, startFromInt, endAtInt, env);
    }


    /**
     * Returns a slice of the array, starting at index startFrom, and
     * stopping at index stopAt.
     */
    public static ArrayExpression sliceRange(ArrayExpression expr, int startFrom,
                                             int endAt, Environment env)
            throws ConversionException, ArgumentIndexException {
        int len = expr.getArgumentCount();

        // Only the lower bound of start and the upper bound of end are clamped; a negative end or
        // a start past len is passed on unchanged.
        if (startFrom < 0) {
            startFrom = 0;
        }

        if (endAt > len) {
            endAt = len;
        }

        // If endAt is less than startFrom the capacity is negative; the loop then adds nothing.
        BasicListExpression newExpr = new BasicListExpression(endAt - startFrom);

        // For example, a length-5 array with start 1 and end 3 copies indices 1 and 2.
        for (int i = startFrom; i < endAt; i++) {
            newExpr.addChild( expr.getArgument(i) );
        }

        return newExpr;
    }


    /**
     * Removes a section of the array, starting at index startFrom, and
     * stopping at index stopAt.
     */
    public static ArrayExpression remove(ArrayExpression expr, Expression startFrom,
                                        Expression endAt, Environment env)
            throws ConversionException, ArgumentIndexException {
        int len = expr.getArgumentCount();
        int startFromInt = 0;
        int endAtInt = len;

        try {
            if (startFrom != NullValue.INSTANCE) {
                startFromInt = BuiltinFunctions.toInt(startFrom);
            }
        } catch (InvalidNumberException e) {
            throw new ConversionException("ArrayUtils.remove passed non-integer start value: " +
                    env.format(startFrom), startFrom);
        }

        try {
            if (endAt != NullValue.INSTANCE) {
                endAtInt = BuiltinFunctions.toInt(endAt);
            }
        } catch (InvalidNumberException e) {
            throw new ConversionException("ArrayUtils.remove passed non-integer end value: " +
                    env.format(endAt), endAt);
        }

        return removeRange(expr, startFromInt, endAtInt, env);
    }


    /**
     * Returns a copy of the array with the elements from index startFrom
     * up to index endAt removed.
     */
    public static ArrayExpression removeRange(ArrayExpression expr, int startFrom,
                                             int endAt, Environment env)
            throws ConversionException, ArgumentIndexException {
        int len = expr.getArgumentCount();

        if (startFrom < 0) {
            startFrom = 0;
        }

        if (endAt > len) {
            endAt = len;
        }

        if (startFrom > len) {
            startFrom = len;
        }

        if (endAt < startFrom) {
            endAt = startFrom;
        }

        // For example, length 5 with start 1 and end 3 keeps indices 0, 3 and 4, giving capacity 5
        // - (3 - 1) = 3.
        BasicListExpression newExpr = new BasicListExpression(len - (endAt - startFrom));

        // The source array is never modified; a new list is built from the kept prefix and suffix.
        for (int i = 0; i < startFrom; i++) {
            newExpr.addChild( expr.getArgument(i) );
        }

        for (int i = endAt; i < len; i++) {
            newExpr.addChild( expr.getArgument(i) );
        }

        return newExpr;
    }

    /**
     * Return a slice of the array, starting at startFrom, with a number of elements
     * given by len.  If len == 1, then the return value is a 1-element array of the
     * single element.
     */
    public static ArrayExpression sliceLength(ArrayExpression expr, Expression startFrom,
                                              Expression len, Environment env)
            throws ConversionException, ArgumentIndexException {
        int startFromInt;
        try {
            startFromInt = BuiltinFunctions.toInt(startFrom);
        } catch (InvalidNumberException e) {
            throw new ConversionException("ArrayUtils.sliceLength passed non-integer start value: " +
                    env.format(startFrom), startFrom);
        }

        int lenInt;
        try {
            lenInt = BuiltinFunctions.toInt(len);
        } catch (InvalidNumberException e) {
            throw new ConversionException("ArrayUtils.sliceLength passed non-integer length value: " +
                    env.format(len), len);
        }

        // The end index is start plus length, e.g. start 2 and length 3 gives the half-open range
        // 2 to 5, clamped to the array length.
        return sliceRange(expr, startFromInt, startFromInt + lenInt, env);
    }


    /**
     * Remove elements from an array starting at index startFrom, and removing
     * len elements.
     */

    public static ArrayExpression removeLength(ArrayExpression expr, Expression startFrom,
                                        Expression len, Environment env)
            throws ConversionException, ArgumentIndexException {
        int startFromInt;
        try {
            startFromInt = BuiltinFunctions.toInt(startFrom);
        } catch (InvalidNumberException e) {
            throw new ConversionException("ArrayUtils.removeLength passed non-integer start value: " +
                    env.format(startFrom), startFrom);
        }

        int lenInt;
        try {
            lenInt = BuiltinFunctions.toInt(len);
        } catch (InvalidNumberException e) {
            throw new ConversionException("ArrayUtils.removeLength passed non-integer length value: " +
                    env.format(len), len);
        }

        // As with sliceLength, start 2 and length 3 removes indices 2, 3 and 4, clamped to the
        // array length.
        return removeRange(expr, startFromInt, startFromInt + lenInt, env);
    }


    /**
     * Computes a hash code for classes which provably equivalent objects
     * in the array will provably yield the same hashcode.
     */
    public static int hashCode2(ArrayExpression array) {
        // Fixed seed so that an empty array still has a constant, nonzero hash.
        int retval = 0x7b5ad197;
        int len = array.getArgumentCount();

        try {
            for (int i = 0; i < len; i++) {
                Expression e = array.getArgument(i);

                if (e instanceof HashingExpression) {
                    HashingExpression ee = (HashingExpression) e;

                    // Rotating by the index makes the hash depend on position, so {a,b} and {b,a}
                    // usually hash differently; rotateLeft reduces the index modulo 32.
                    retval ^= rotateLeft(ee.hashCode(), i);
                } else {
                    // Non-hashable elements are left out of the hash and only reported, so arrays
                    // differing only in such elements collide.
                    System.err.println("Attempting to use non-hashable value " + e +
                            " in array as hashcode.");
                }
            }
        } catch (ArgumentIndexException e) {
            System.err.println("BasicListExpression.hashCode:  Unexpected InvalidChildException:\n  " + e);
        }

        return retval;
    }

    /**
     * Tests if two arrays are structurally equivalent.  They are only equivalent
     * if all of their corresponding elements are equivalent.
     */
    public static boolean equals(ArrayExpression array1, ArrayExpression array2) {
        int len = array1.getArgumentCount();

        // A length mismatch is decided before any element is read.
        if (len != array2.getArgumentCount()) {
            return false;
        }

        try {
            for (int i = 0; i < len; i++) {
                Expression e1 = array1.getArgument(i);
                Expression e2 = array2.getArgument(i);

                if (e1 instanceof HashingExpression &&
                        e2 instanceof HashingExpression) {
                    if (!e1.equals(e2)) {
                        return false;
                    }
                } else {
                    System.err.println("Trying to use non-hashable value in array as" +
                            " hashcode: " + e1 + "," + e2);

                    return false;
                }
            }
        } catch (ArgumentIndexException e) {
            System.err.println("BasicListExpression.equals:  Unexpected InvalidChildException\n  " + e);
        }

        return true;
    }


    public static int rotateLeft(int i, int distance) {
        // Only the distance is reduced modulo 32; for example, distance 33 rotates by 1.
        int dist = distance % 32;

        // Without this check a distance of 0 would shift right by 32, which Java treats as a shift
        // of 0, giving i | i.
        if (dist == 0) {
            return i;
        }

        return (i << dist) | (i >>> (32 - dist));
    }


    /**
     * Appends all elements from some expression to an array.  If the other expression is
     * an array, then all elements from that array are inserted.  If the expression is
     * an enumerable expression, then its enumeration is used to access elements for
     * inserting.  Otherwise, the expression is appended as a single element.
     */
    public static void append2(ArrayExpression array, Expression other, Environment env)
            throws ReadOnlyException, ExpressionException {
        // Enumerables are streamed straight into the array instead of first being collected into
        // an intermediate list.
        if (other instanceof EnumerableExpression) {
            appendEnumeration(array, (EnumerableExpression) other, env);
        } else {
            appendAll(array, toListExpression(other, env), env);
        }
    }

    /**
     * Appends all elements from other into array.
     */
    public static void appendAll(ArrayExpression array, ArrayExpression other, Environment env)
            throws ReadOnlyException {
        int len1 = array.getArgumentCount();
        int len2 = other.getArgumentCount();

        try {
            for (int i = 0; i < len2; i++) {
                // Writing at index len1 + i appends past the current end; this relies on
                // setElement growing the array.
                array.setElement(len1 + i, other.getArgument(i), env);
            }
        } catch (ArgumentIndexException e) {
            env.outputln("ArrayUtils.appendAll:  Unexpected InvalidChildException.");
        }
    }


    /**
     * Appends all elements from other into array.
     */
    public static void appendEnumeration(ArrayExpression array, EnumerableExpression other, Environment env)
            throws ReadOnlyException, ExpressionException {
        // The start index is captured once, so items are written at consecutive positions after
        // the original end.
        int len1 = array.getArgumentCount();

        ExpressionEnumerator enumeration = other.getEnumeration(env);

        try {
            Expression next;
            int i = 0;
            while ((next = enumeration.getNext(env)) != null) {
                array.setElement(len1 + i, next, env);
                i++;
            }
        } finally {
            enumeration.dispose();
        }
    }

    /**
     * Take two expressions and zip them.
     */
    public static Expression zipExpressions(Expression array1, Expression array2,
                                            boolean padUnequalLengths,
                                            Expression fillExpression1, Expression fillExpression2,
                                            Environment env)
            throws ReadOnlyException, ExpressionException {
        // The lazy path is taken only when both sides are enumerable; otherwise both are
        // materialized as lists.
        if (array1 instanceof EnumerableExpression &&
                array2 instanceof EnumerableExpression) {
            return zipLazy((EnumerableExpression)array1, (EnumerableExpression)array2, padUnequalLengths,
                    fillExpression1, fillExpression2, env);
        } else {
            ArrayExpression a1 = toListExpression(array1, env);
            ArrayExpression a2 = toListExpression(array2, env);

            return zipLists(a1, a2, padUnequalLengths,
                    fillExpression1, fillExpression2, env);
        }
    }

    /**
     * Take two lazy enumerable expressions and zip them together.
     */
    public static ZipExpression zipLazy(EnumerableExpression array1, EnumerableExpression array2,
                                           boolean padUnequalLengths,
                                           Expression fillExpression1, Expression fillExpression2,
                                           Environment env)
            throws ReadOnlyException, ExpressionException {
        // padUnequalLengths is not passed on: lazy zipping always pads the shorter side.
        return new ZipExpression(array1, array2, fillExpression1, fillExpression2, env);
    }

    /**
     * Take two arrays and zip them.
     */
    public static ArrayExpression zipLists(ArrayExpression array1, ArrayExpression array2,
                                              boolean padUnequalLengths,
                                              Expression fillExpression1, Expression fillExpression2,
                                              Environment env)
            throws ReadOnlyException, ExpressionException {
        int len1 = array1.getArgumentCount();
        int len2 = array2.getArgumentCount();

        // Unequal lengths are an error unless padUnequalLengths is set; then the shorter side is
        // padded with its fill expression.
        if (!padUnequalLengths && (len1 != len2))
            throw new ConversionException("ArrayUtils.zip:  Arguments are of unequal length.",
                    array1);

        // The result has as many pairs as the longer input, e.g. lengths 3 and 5 give 5 pairs,
        // with the last two using fillExpression1.
        int pairCount = Math.max(len1, len2);
        BasicListExpression zipped = new BasicListExpression(pairCount);

        try {
            for (int i = 0; i < pairCount; i++) {
                AppendableExpression pair = new BasicListExpression(2);

                if (i >= len1)
                    pair.addChild(fillExpression1);
                else
                    pair.addChild(array1.getArgument(i));

                if (i >= len2)
                    pair.addChild(fillExpression2);
                else
                    pair.addChild(array2.getArgument(i));

                zipped.addChild(pair);
            }
        } catch (ArgumentIndexException e) {
            env.outputln("ArrayUtils.appendAll:  Unexpected InvalidChildException.");
        }
        return zipped;
    }

    public static void shuffle(ArrayExpression array, Environment env)
            throws ReadOnlyException {
        // The array is locked for the whole swap pass, so other code synchronizing on it sees
        // either no swaps or all of them.
        synchronized (array) {
            int len = array.getArgumentCount();

            if (random == null) {
                random = new Random();
            }

            try {
                // Fisher-Yates shuffle: each position i swaps with a uniformly chosen index in
                // 0..i, and arrays of length 0 or 1 are left unchanged.
                for (int i = len - 1; i > 0; i--) {
                    int rand = BuiltinFunctions.nextBoundedInt(i + 1);

                    Expression tmp = array.getArgument(rand);

                    array.setElement(rand, array.getArgument(i), env);
                    array.setElement(i, tmp, env);
                }
            } catch (ArgumentIndexException e) {
                env.outputln("ArrayUtils.shuffle:  Unexpected InvalidChildException:\n  " + e);
            }
        }
    }


    /** Returns true if the caller seems to have a two-dimensional array. */
    public static boolean is2Dimensional(ArrayExpression expr) {
        try {
            int len = expr.getArgumentCount();

            if (len == 0) {
                return false;
            }

            // Only the first element is checked, so later rows may be non-arrays and then fail
            // with ClassCastException in transpose.
            Expression exp1 = expr.getArgument(0);

            return (exp1 instanceof ArrayExpression);
        } catch (ArgumentIndexException e) {
            System.err.println("ArrayUtils.is2Dimensional:  Unexpected InvalidChildException:\n   " + e);
            return false;
        }
    }


    /**
     * Transposes a two-dimensional array by transposing rows and columns.  The
     * original array is not changed.
     */
    public static ArrayExpression transpose(ArrayExpression expr, Environment env)
            throws ConversionException {
        if (!is2Dimensional(expr)) {
            throw new ConversionException("ArrayUtils.transpose:  Array is not two-dimensional.", expr);
        }

        int origRows = expr.getArgumentCount();
        int newRows;
        int newCols;

        try {
            ArrayExpression t2 = (ArrayExpression) expr.getArgument(0);

            // The column count comes from the first row; a longer later row indexes past newRows
            // and throws an ArgumentIndexException, reported as a ConversionException.
            newRows = t2.getArgumentCount();
            newCols = origRows;

            BasicListExpression retval = new BasicListExpression(newRows);
            ArrayExpression rowEx;

            // Make the array of rows...
            for (int i = 0; i < newRows; i++) {
                rowEx = (ArrayExpression) new BasicListExpression(newCols);
                retval.addChild(rowEx);
            }

            // and fill each row with columns...
            for (int row = 0; row < newCols; row++) {
                int rowLen = ((ArrayExpression) expr.getArgument(row)).getArgumentCount();

                // Shorter rows leave gaps, so ragged input produces new rows filled only up to the
                // positions present.
                for (int col = 0; col < rowLen; col++) {
                    ((ArrayExpression) retval.getArgument(col)).setElement(row, expr.getArgument(row).getArgument(col), env);
                }
            }

            return retval;
        } catch (ArgumentIndexException e2) {
            throw new ConversionException("ArrayUtils.transpose:  Got invalid child exception:\n  " + e2,
                    expr);
        } catch (ReadOnlyException e4) {
            throw new ConversionException("ArrayUtils.transpose:  Got cannot assign exception:\n  " + e4,
                    expr);
        }
    }

    /**
     * Tests if two expressions are structurally equivalent.  They are only equivalent
     * if all of their corresponding elements match.
     */
    public static boolean matches(Expression original, Expression template,
                                  Context context, Environment env, boolean undoBindings) {
        int len = original.getArgumentCount();

        if (template.getArgumentCount() != len) {
            return false;
        }

        try {
            for (int i = 0; i < len; i++) {
                if (!original.getArgument(i).matches(template.getArgument(i),
                        context, env, undoBindings)) {
                    return false;
                }
            }
        } catch (ArgumentIndexException e) {
            System.err.println("NonTerminalExpression:  Unexpected InvalidChildException.\n  " +
                    e);
            return false;
        }

        return true;
    }


    /**
     * Binary search of a sorted array.  Returns the index of the target,
     * or the position where it would be inserted if it is not found.
     */
    public static int binarySearch(ArrayExpression list, Expression target, Comparer comparer,
                                  Environment env, Expression sortFunction) throws ExpressionException {
        int low = 0;

        synchronized (list) {
            // Expects the list to be sorted consistently with comparer; high starts at -1 for an
            // empty list, so 0 is returned.
            int high = list.getArgumentCount() - 1;

            while (low <= high) {
                // The unsigned shift avoids overflow when low + high exceeds Integer.MAX_VALUE.
                int mid = (low + high) >>> 1;

                int cres = comparer.compare(target, list.getArgument(mid),
                        env, sortFunction);

                if (cres == 0) {
                    return mid;
                }
                // Only exactly -1 narrows to the left; any other nonzero result moves right, so a
                // comparer must return -1, 0 or 1.
                if (cres == -1) {
                    high = mid - 1;
                } else {
                    low = mid + 1;
                }
            }
            // When not found, low is the insertion point, so a found index and an insertion point
            // are not distinguished.
            return low;
        }
    }

    /**
     * Returns true if the array contains an element equal to the target.
     */
    public static boolean contains(ArrayExpression array, Expression target, Environment env) throws ExpressionException {
        synchronized (array) {
            int len = array.getArgumentCount();
            try {
                for (int i = 0; i < len; i++) {
                    // The identity test comes first so the same object matches without calling
                    // compareValues.
                    if (array.getArgument(i) == target ||
                            ComparisonExpression.compareValues(array.getArgument(i),
                                    target, ComparisonType.EQUAL, env)) {
                        return true;
                    }
                }
            } catch (ArgumentIndexException e) {
                return false;
            }
            return false;
        }
    }

    /**
     * Returns the first index at or after from of an element equal to the
     * target, or -1 if there is none.
     */
    public static int indexOfFrom(ArrayExpression array, Expression target, int from, Environment env) throws ExpressionException {
        synchronized (array) {
            int len = array.getArgumentCount();

            // A negative from would fail at index access and return -1; a from at or past len
            // returns -1 without searching.
            for (int i = from; i < len; i++) {
                try {
                    if (array.getArgument(i) == target ||
                            ComparisonExpression.compareValues(array.getArgument(i),
                                    target, ComparisonType.EQUAL, env)) {
                        return i;
                    }
                } catch (ArgumentIndexException e) {
                    return -1;
                }
            }
            return -1;
        }
    }

    /**
     * Returns the last index at or before from of an element equal to the
     * target, or -1 if there is none.
     */
    public static int lastIndexOfFrom(ArrayExpression array, Expression target, int from, Environment env) throws ExpressionException {
        synchronized (array) {
            int len = array.getArgumentCount();

            // A from at or past the length makes the first access fail, which returns -1 without
            // searching lower indices.
            for (int i = from; i >= 0; i--) {
                try {
                    if (array.getArgument(i) == target ||
                            ComparisonExpression.compareValues(array.getArgument(i),
                                    target, ComparisonType.EQUAL, env)) {
                        return i;
                    }
                } catch (ArgumentIndexException e) {
                    return -1;
                }
            }
            return -1;
        }
    }

    public static boolean isEmpty(ArrayExpression array) {
        int len = array.getArgumentCount();
        return (len == 0);
    }

    public static void sort(ArrayExpression array, Environment env) throws ExpressionException {
        // Sorts in place with the default collator ordering, passing no sort function.
        QuickSort.sort(array, CollatorOrderer.getDefault(), env, null);
    }

    public static void sortBy(ArrayExpression array, String order, Environment env) throws ExpressionException {
        QuickSort.sort(array, CollatorOrderer.forName(order), env, null);
    }

    public static EnumerableExpression indices(ArrayExpression array, Environment env) {
        int size = array.getArgumentCount();

        // For an empty array the range runs from 0 to -1.
        EnumerableExpression range = new RangeExpression(NumericValue.ZERO, NumericValue.valueOf(size - 1));
        return range;
    }


}
