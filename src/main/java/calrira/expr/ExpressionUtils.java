package calrira.expr;

import calrira.errors.InvalidNumberException;
import calrira.rewrite.BacktrackingMatchState;
import calrira.units.UnitMath;

/**
 * Helpers that examine the kind and the children of expressions, for the
 * type-testing and structure functions.
 */
public class ExpressionUtils {

    private ExpressionUtils() {
    }


    /** Returns true if the expression is a list (array). */
    public static boolean isList(Expression e) {
        return e instanceof ArrayExpression;
    }


    /** Returns true if the expression is a dictionary. */
    public static boolean isDictionary(Expression e) {
        return e instanceof DictionaryObject;
    }


    /** Returns true if the expression is a string. */
    public static boolean isString(Expression e) {
        return e instanceof StringValue;
    }


    /** Returns true if the expression is a number or a value with units. */
    public static boolean isUnit(Expression e) {
        return e instanceof UnitExpression;
    }


    /**
     * Returns the text of a string expression.
     *
     * @exception calrira.errors.IncomparableException (the shared
     *   NotAStringException) if the expression is not a string.
     */
    public static String getString(Expression e) throws calrira.errors.IncomparableException {
        if (e instanceof StringValue)
            return ((StringValue) e).getString();
        throw calrira.errors.NotAStringException.NOT_A_STRING;
    }


    /**
     * Returns the exponent to which b is raised in a: 1 where a is b, n where a is b^n, the sum
     * of these over the factors where a is a product, and 0 where b does not appear.
     *
     * @exception ConversionException if b is raised to something other than an integer.
     */
    public static int getExponent(Expression a, Expression b, Environment env)
        throws ExpressionException {
        // Each test gets a fresh BacktrackingMatchState, so one match attempt never sees bindings
        // left by another.
        if (a.matches(b, new BacktrackingMatchState(), env, true))
            return 1;
        // Example: a = x^3, b = x gives 3; a = x*y*x^2, b = x gives 1 + 0 + 2 = 3 through the
        // recursion below.
        if (a instanceof PowerExpression &&
            a.getArgument(0).matches(b, new BacktrackingMatchState(), env, true)) {
            Expression exponent = a.getArgument(1);
            try {
                // An exponent that is not a UnitExpression, or that UnitMath.toInt rejects, falls
                // through to the ConversionException below.
                if (exponent instanceof UnitExpression)
                    return UnitMath.toInt(((UnitExpression) exponent).getUnit());
            } catch (InvalidNumberException e) {
            }
            throw new ConversionException("getExponent: the exponent " + env.format(exponent) +
                                          " is not an integer.", a);
        }
        // Only products are searched: b inside a sum, or as part of a power's base such as
        // (x*y)^2, counts 0.
        int sum = 0;
        if (a instanceof MultiplyExpression)
            for (int i = 0; i < a.getArgumentCount(); i++)
                sum += getExponent(a.getArgument(i), b, env);
        return sum;
    }


    /**
     * Returns a list of the children of an expression.
     */
    public static BasicListExpression toList(Expression e) throws ConversionException {
        // The list is sized to the child count; an expression with no children gives an empty
        // list.
        int count = e.getArgumentCount();
        BasicListExpression list = new BasicListExpression(count);
        try {
            for (int i = 0; i < count; i++)
                list.add(e.getArgument(i));
        } catch (ArgumentIndexException aie) {
            throw new ConversionException("Cannot read child of " + e.getOperatorName() +
                                          ": " + aie.getMessage(), e);
        }
        return list;
    }


    /**
     * Returns a list of the type names (operator names) of the children of
     * an expression.
     */
    public static BasicListExpression toTypeNames(Expression e) throws ConversionException {
        // Same shape as toList, but each entry is the child's operator name as a string rather
        // than the child itself.
        int count = e.getArgumentCount();
        BasicListExpression list = new BasicListExpression(count);
        try {
            for (int i = 0; i < count; i++)
                list.add(new StringExpression(e.getArgument(i).getOperatorName()));
        } catch (ArgumentIndexException aie) {
            throw new ConversionException("Cannot read child of " + e.getOperatorName() +
                                          ": " + aie.getMessage(), e);
        }
        return list;
    }


    /**
     * Returns a list of [typeName, child] pairs for the children of an
     * expression.
     */
    public static BasicListExpression toTypedPairs(Expression e) throws ConversionException {
        int count = e.getArgumentCount();
        BasicListExpression list = new BasicListExpression(count);
        try {
            for (int i = 0; i < count; i++) {
                Expression child = e.getArgument(i);
                // Each pair holds the operator name, then the child; a date child gives ["Date",
                // child].
                BasicListExpression pair = new BasicListExpression(2);
                pair.add(new StringExpression(child.getOperatorName()));
                pair.add(child);
                list.add(pair);
            }
        } catch (ArgumentIndexException aie) {
            throw new ConversionException("Cannot read child of " + e.getOperatorName() +
                                          ": " + aie.getMessage(), e);
        }
        return list;
    }


    /**
     * Gives the result of an operation on an enumerating expression the
     * kind of its source: when the source is a list, the result is collected
     * into a list; when it is a set, into a set; otherwise it stays a lazy
     * enumeration.
     *
     * @param result the (lazy) result.
     * @param source the expression the result was computed from.
     * @param env the environment.
     */
    public static Expression adapt(EnumerableExpression result, EnumerableExpression source,
                                   Environment env) throws ExpressionException {
        // The list test comes first, so a source that is both an array and a set is collected into
        // a list.
        if (source instanceof ArrayExpression)
            return ArrayUtils.toListExpression(result, env);
        if (source instanceof SetExpression)
            return SetOperations.toSet(result, env);
        // Any other source keeps the lazy result, so its elements are produced only as they are
        // read.
        return result;
    }
}
