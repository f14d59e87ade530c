package calrira.expr;

import calrira.rewrite.BacktrackingMatchState;

/**
 * Utility methods for operating with Calrira dicts
 *
 *
 */
public class DictUtils {


    /**
     * Takes a list-expression of two-element lists (key/value pairs) and
     * returns a DictionaryObject with those values.
     *
     * @param listExpression A list of key/value pairs.
     * @param env The environment to use for the evaluation
     * @return The result of the evaluation
     * @exception ExpressionException a problem during evaluation
     */
    public static DictionaryObject makeDict(Expression listExpression, Environment env) throws ExpressionException {

        // Make sure we are really getting a list.
        listExpression = ArrayUtils.toListExpression(listExpression, env);

        HashDictionary newDict = new HashDictionary();

        int count = listExpression.getArgumentCount();
        for (int i = 0; i < count; i++) {
            Expression item = listExpression.getArgument(i);
            // A sub-list that is not exactly two elements is reported and skipped, not treated as
            // an error.
            if (item.getArgumentCount() == 2) {
                Expression key = item.getArgument(0);

                // A key that cannot be hashed is skipped without any message. A later duplicate
                // key is passed to put again.
                if (key instanceof HashingExpression) {
                    newDict.put((HashingExpression) key, item.getArgument(1), env);
                }
            } else {
                env.outputln("DictUtils.makeDict:  Got an invalid sub-list: " + env.format(item));
            }
        }

        return newDict;
    }


    /**
     * Takes two items, one a list-expression of keys and the second a list-expression
     * of values, and returns a DictionaryObject with those values.
     *
     * @param keys   A list of keys
     * @param values A list of associated values
     * @param env    The environment to use for the evaluation
     * @return The result of the evaluation
     * @exception ExpressionException a problem during evaluation
     */
    public static DictionaryObject makeDict(Expression keys, Expression values, Environment env) throws ExpressionException {

        // Make sure we are really getting lists.
        keys = ArrayUtils.toListExpression(keys, env);
        values = ArrayUtils.toListExpression(values, env);

        // Entries beyond the shorter list are ignored, for example 3 keys and 2 values give 2
        // entries.
        int count = Math.min(keys.getArgumentCount(), values.getArgumentCount());
        HashDictionary newDict = new HashDictionary();

        for (int i = 0; i < count; i++) {
            Expression key = keys.getArgument(i);

            // A key that cannot be hashed drops its paired value without any message.
            if (key instanceof HashingExpression) {
                newDict.put((HashingExpression) key, values.getArgument(i), env);
            }
        }

        return newDict;
    }


    /**
     * Inverts a dict, returning a new copy with all keys and values swapped.
     * Will warn if there's an inversion collision.
     *
     * @param dict the dict to invert
     * @param env  The environment to use for the evaluation
     * @return The result of the inversion
     * @exception ExpressionException error during evaluation or type mismatch
     */
    public static DictionaryObject invert(DictionaryObject dict, Environment env) throws ExpressionException {

        HashDictionary newDict = new HashDictionary();

        EnumerableExpression keys = dict.keys(env);
        if (keys == null) {
            return newDict;
        }

        ExpressionEnumerator ee = null;
        try {
            ee = keys.getEnumeration(env);
            if (ee == null) {
                return newDict;
            }

            HashingExpression key;
            Expression value;
            // A null from the enumerator ends the loop.
            while ((key = (HashingExpression) ee.getNext(env)) != null) {
                value = dict.get(key, env);
                if (!(value instanceof HashingExpression)) {
                    env.outputln("Error when inverting dictionary.  In key-pair value [" + env.format(key) + ", " + env.format(value) + "], the value is not a HashingExpression.");
                    continue;
                }

                HashingExpression scalarValue = (HashingExpression) value;

                // On a value collision the first key enumerated is kept. For example, {a:1, b:1}
                // maps 1 to whichever of a or b comes first.
                if (newDict.containsKey(scalarValue, env)) {
                    env.outputln("Warning when inverting dictionary:  In key-pair value [" + env.format(key)
                            + "," + env.format(value) + "], the value exists multiple times.  (Previously with key "
                            + env.format(newDict.get(scalarValue, env)) + ".)  Entries will be lost.");
                } else {
                    newDict.put(scalarValue, key, env);
                }
            }
        } finally {
            // The enumerator is disposed on every exit, including early returns and exceptions.
            if (ee != null) {
                ee.dispose();
            }
        }
        return newDict;
    }


    /**
     * Determines if two dictioanries have the same keys and values, even if
     * they are of differing object types.
     * @param left the first dictionary to compare
     * @param right the second dictionary to compare
     * @param env the environment to do the comparison in
     * @return true if the dicts contain the same keys and values
     */
    public static boolean dictionariesEqual(DictionaryObject left, DictionaryObject right, Environment env) {
        return dictsEqual(left, right, env);
    }


    /**
     * Makes a dictionary from a list of [key, value] pairs; the same as makeDict.
     */
    public static DictionaryObject createFromList(Expression listExpression, Environment env) throws ExpressionException {
        return makeDict(listExpression, env);
    }


    /**
     * Makes a dictionary from a list of keys and a list of values; the same as makeDict.
     */
    public static DictionaryObject createFromPairs(Expression keys, Expression values, Environment env) throws ExpressionException {
        return makeDict(keys, values, env);
    }


    /**
     * Makes a dictionary holding the fields of an object and their values.
     */
    public static DictionaryObject toDictionary(calrira.format.FormattableObject obj, Environment env) throws ExpressionException {
        return makeDict(ArrayUtils.dictToList(obj, env), env);
    }


    /**
     * Determines if two dictionaries have the same keys and values; the same
     * as dictionariesEqual.
     */
    public static boolean dictsEqual(DictionaryObject left, DictionaryObject right, Environment env) {

        if (left == right) {
            return true;
        }

        // The sizes are compared first, so a matching size plus every left key matching on the
        // right implies the key sets are equal.
        if (left.getSize(env) != right.getSize(env)) {
            return false;
        }

        EnumerableExpression keys = left.keys(env);
        if (keys == null) {
            // Without a key enumeration the dicts are equal only if the right one is empty.
            return right.getSize(env) == 0;
        }

        ExpressionEnumerator ee = null;
        try {
            ee = keys.getEnumeration(env);
            if (ee == null) {
                return right.getSize(env) == 0;
            }

            HashingExpression key;


            // One match state is shared across all the value comparisons.
            BacktrackingMatchState state = new BacktrackingMatchState();

            while ((key = (HashingExpression) ee.getNext(env)) != null) {
                Expression s1 = left.get(key, env);
                if (s1 == null) {
                    return false;
                }

                Expression s2 = right.get(key, env);
                if (s2 == null) {
                    return false;
                }

                // Values are compared by pattern matching.
                if (!s1.matches(s2, state, env, false)) {
                    return false;
                }
            }
        } catch (ExpressionException e) {
            // Any evaluation error during the comparison counts as not equal.
            return false;
        } finally {
            if (ee != null) {
                ee.dispose();
            }
        }
        return true;
    }
}
