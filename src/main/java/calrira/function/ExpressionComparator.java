package calrira.function;

import calrira.errors.ComparisonException;
import calrira.expr.AddExpression;
import calrira.expr.ArgumentIndexException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.MultiplyExpression;
import calrira.expr.NumericValue;
import calrira.expr.PowerExpression;
import calrira.expr.SymbolExpression;
import calrira.expr.ThreeWayComparison;
import calrira.expr.UnaryExpression;
import calrira.expr.UnitExpression;
import calrira.interval.IncomparableException;
import calrira.rewrite.Pattern;

/**  An ExpressionComparator implements the machinery to compare two Expression
     objects.  Results are -1, 0 or 1. */
public class ExpressionComparator implements Comparer {
    public static final ExpressionComparator INSTANCE = new ExpressionComparator();

    /**
     * One shared exception instance is thrown for every pattern comparison.
     */
    private static final ConversionException SHOULD_NOT_SORT = new ConversionException("Shouldn't sort patterns.", null);

    private ExpressionComparator() {}

    /** Comparator interface */
    public int compare(Expression a, Expression b, Environment env,
                       Expression keywords)
        throws ExpressionException {
        try {
            // An index error here is printed and treated as equal, so the sort continues.
            return compare(a,b,env);
        } catch (ArgumentIndexException aie) {
            System.out.println(aie.toString());
            aie.printStackTrace();
            return 0;
        }
    }


    /** This does not pretend to do a numeric comparison.  It sorts based on
        a particular ordering that puts the expression into a pseudo-canonical 
        order. */

    public static int compare(Expression a, Expression b, Environment env) throws ExpressionException {
        // disallow comparison involving patterns
        if ((a instanceof Pattern) || (b instanceof Pattern)) {
            // Patterns have no ordering, so any comparison involving one fails.
            throw SHOULD_NOT_SORT;
        }

        if (a instanceof UnitExpression) {
            if (b instanceof UnitExpression) {
                // We compare unit quantities as numeric values.
                try {
                    // Unit quantities are compared by value; incomparable pairs count as equal and
                    // keep an arbitrary order.
                    return ThreeWayComparison.compareValues(a,b,env);
                } catch (ComparisonException re) {
                    // If the comparison throws an exception, we just
                    // return that they are equal, which arbitrarily
                    // puts them in order.
                    return 0;
                } catch (IncomparableException ice) {
                   return 0;
                }
            }
            // Numbers sort before every other kind of expression.
            return -1;      // Put numbers before everything except other numbers
        }

        if (b instanceof UnitExpression)
            return 1;

        // Multiply expressions
        if (a instanceof MultiplyExpression) {
            return compareArgs(a,b,env);
        }
        if (b instanceof MultiplyExpression) {
            return - compareArgs(b,a,env);
        }

        // Power expressions.  These are a special case because
        // we try to intelligently match compound expressions to terms if one
        // is a power expression.
        if (a instanceof PowerExpression) {
            return compareFunctionArgs(a,b,env);
        }
        if (b instanceof PowerExpression) {
            return - compareFunctionArgs(b,a,env);
        }

        // Add expressions
        if (a instanceof AddExpression) {
            return compareArgs(a,b,env);
        }
        if (b instanceof AddExpression) {
            return - compareArgs(b,a,env);
        }

        // Unary expressions.  Two unary expressions are compared by
        // their first arguments.
        if (a instanceof UnaryExpression) {
            return compareFirstArg(a,b,env);
        }
        if (b instanceof UnaryExpression) {
            return - compareFirstArg(b,a,env);
        }

        // Function calls
        if (a instanceof FunctionCall) {
            return compareNamed(a,b,env);
        }
        if (b instanceof FunctionCall) {
            return - compareNamed(b,a,env);
        }

        // Symbols
        if (a instanceof SymbolExpression) {
            return compareSymbols(a,b,env);
        }
        if (b instanceof SymbolExpression) {
            return - compareSymbols(b,a,env);
        }

        // For anything not recognized above, we throw an error.
        throw new ConversionException("Cannot sort " + env.format(a) +
                                      " (" + a.getOperatorName() + ") and " +
                                      env.format(b) + " (" + b.getOperatorName() + ").",
                                      a);
    }

    /** Compare the arguments of two operators, starting from the last
        argument.  (So, &lt;CODE&gt;x + y&lt;/CODE&gt;  would sort before 
        &lt;CODE&gt;x + z&lt;/CODE&gt;. */ 
    private static int compareArgs(Expression a, Expression b, Environment env) throws ExpressionException {
        int i = a.getArgumentCount() - 1;
        int j = b.getArgumentCount() - 1;

        // Operator names are compared by reference. When the two differ, or b has no arguments,
        // a's last argument is first compared with b itself.
        if ((a.getOperatorName() != b.getOperatorName()) || (j < 0) && (i >= 0)) {
            // compare backwards
            int cmpResult = compare(a.getArgument(i), b, env);
            if (cmpResult != 0)  // comparison failed somewhere
                return cmpResult;
        } 

        // Everything compares the same unless the arguments prove different.
        while ((i >= 0) && (j >= 0)) {
            int cmpResult = compare(a.getArgument(i), b.getArgument(j), env);
            if (cmpResult != 0)  // comparison failed somewhere
                return cmpResult;
            --i;
            --j;
        }

        // Everything matches, so compare based on the argument counts.
        return compareInts(i,j);
    }

    /** Compares the last argument of an expression with another expression.
        If they match, the result depends on the argument count. */
    private static int compareLastArg(Expression a, Expression b, Environment env) throws ExpressionException {
        int i = a.getArgumentCount();

        // compare backwards
        int cmpResult = compare(a.getArgument(i-1), b, env);
        if (cmpResult != 0)  // comparison failed somewhere
            return cmpResult;

        // The arguments match, so compare the argument count with the
        // single expression.
        return compareInts(i, 1);
    }

    /** Compares the first arguments of two unary expressions, or falls
        back to comparing the last argument with the other expression. */
    private static int compareFirstArg(Expression a, Expression b, Environment env) throws ExpressionException {
        if (b instanceof UnaryExpression)
            return compare(a.getArgument(0), b.getArgument(0), env);

        return compareLastArg(a, b, env);
    }


    /** Comparing power expressions.  The base is compared first, then the
        exponent. A non-power expression is treated as having exponent 1. */
    private static int compareFunctionArgs(Expression a, 
                                           Expression b, Environment env) 
        throws ExpressionException {
        if (b instanceof PowerExpression) {
            // Compare powers of functions
            int cmpResult = compare(a.getArgument(0), b.getArgument(0), env);
            if (cmpResult != 0)  // comparison failed somewhere
                return cmpResult;
            return compare(a.getArgument(1), b.getArgument(1), env);
        }

        // Compare powers of functions
        int cmpResult = compare(a.getArgument(0), b, env);
        if (cmpResult != 0)  // comparison failed somewhere
            return cmpResult;
        // A non-power term is treated as having exponent 1, so x sorts between x^0 and x^2.
        return compare(a.getArgument(1), NumericValue.ONE, env);
    }


    /** Compare two functions, usually same-named, to sort the arguments. 
        Symbols are sorted before named functions. */
    private static int compareNamed(Expression a, Expression b, Environment env) throws ExpressionException {
        if (b instanceof FunctionCall) {
            // Compare by name first.
            int cr1 = ((FunctionCall) a).getName().
                compareTo(((FunctionCall)b).getName());
            // Different names are ordered by name alone; compareTo results are clamped to -1, 0 or
            // 1.
            if (cr1 != 0)
                return compareInts(cr1,0);

            // Try to match each individual argument if there are an equal
            // number (or many) of arguments.
            int i = a.getArgumentCount();
            int j = b.getArgumentCount();

            int k = i<j ? i : j;

            // Match the first k arguments, starting at argument 1.
            for (int l=1; l<k; l++) {
                int cmpResult = compare(a.getArgument(l), b.getArgument(l), env);
                if (cmpResult != 0)  // comparison failed somewhere
                    return cmpResult;
            }

            // We get here if the arguments all matched.  
            // We sort by the number of arguments
            return compareInts(i, j);
        } else if (b instanceof SymbolExpression)
            return 1;  // Symbols sort before named functions
        
        return -1;     // Named functions sort before other expressions
    }

    /** Compare two symbols.  Symbols are sorted lexicographically.  (e.g. 
        "x &lt; y") */
    private static int compareSymbols(Expression a, 
                                      Expression b, Environment env) {
        if (b instanceof SymbolExpression) {
            // Compare by symbol name.
            return compareInts(((SymbolExpression) a).getSymbolName().
                compareTo(((SymbolExpression)b).getSymbolName()),
                0);
        }

        // A symbol sorts before every other remaining expression type.
        return -1;
    }

    private static int compareInts(int a, int b) {
        if (a == b)
            return 0;

        if (a < b)
            return -1;
     
        return 1;
    }
}
