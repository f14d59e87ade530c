package calrira.expr;

import calrira.errors.ComparisonException;
import calrira.errors.ConformanceException;
import calrira.function.FunctionDescriptor;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.java.JavaObject;
import calrira.rewrite.Context;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * Compares two values by measuring their ordering relative to one another.
 *
 *
 */
public class ThreeWayComparison extends CachedExpression implements OperatorExpression {

    public static final String THREE_WAY_NAME = "ThreeWayComparison";

    /**
     * Creates a ThreeWayComparison with two child expressions.  This sets the
     * child count for the expression to 2 and enters the arguments.
     *
     * @param left  The left sub-expression
     * @param right The right sub-expression
     */
    public ThreeWayComparison(Expression left, Expression right) {
        super(2);
        addChild(left);
        addChild(right);
    }



    /**
     * Computes the ThreeWayComparison of the result of the two child expressions.
     * This can be used for values of any type which can be compared, e.g.
     * numerics, strings, qualified functions, or Java objects.  Otherwise,
     * exceptions will be raised.
     *
     * @param env The Environment to use for the evaluation
     * @return An NumericValue of -1 if leftResult < rightResult, an NumericValue of
     * 0 if they are equal, and an NumericValue of 1 if greater than.
     */
    protected Expression evaluateUncached(Environment env) throws ExpressionException {
        Expression resultL = getArgument(0).evaluate(env);
        Expression resultR = getArgument(1).evaluate(env);

        try {
            // compareValues returns only the sign, mapped here to the shared -1, 0 and 1 values.
            int result = compareValues(resultL, resultR, env);
            
            switch (result) {
                case -1: return NumericValue.MINUS_ONE;
                case 0:  return NumericValue.ZERO;
                case 1:  return NumericValue.ONE;
            }

            // This is reached only if compareValues returns something outside -1..1.
            throw new UnsupportedTypeException("Could not compare " + env.format(resultL)
                    + " and " + env.format(resultR) , this);
        }
        catch (NumericException ex) {
            throw new UnsupportedTypeException("Could not compare " + env.format(resultL)
                    + " and " + env.format(resultR) + ":\n "+ex.getMessage(), this);
        }
        catch (IncomparableException ex) {
            // Overlapping intervals have no definite order, so the comparison is reported as
            // impossible.
            throw new UnsupportedTypeException("Could not compare overlapping intervals: " +
                                               env.format(resultL)
                    + " and " + env.format(resultR) + ":\n "+ex.getMessage(), this);
        }
    }


    /**
     * Returns true if the parameter matches this expression, false otherwise.
     * This is a generalized pattern matching algorithm which allows for
     * inexact metching.
     * @param param the new expression to match against this expression.
     * @param rewriteContext A Context object containing the state of the
     *                   current match operation.
     * @param undoBindings if true, bindings made during the match are undone afterwards.
     * @return true if the match occurred.
     */
    public boolean matches(Expression param, Context rewriteContext,
                           Environment env, boolean undoBindings) {
        if (this == param) {
            return true;
        }

        if (param instanceof ThreeWayComparison) {
            return childrenEqual(param, rewriteContext, env, undoBindings);
        }

        return false;
    }


    /**
     * Compares two expressions to measure their ordering, returning -1 if the
     * left is less than the right, 0 if they are equal, and 1 if the left is
     * greater.
     */
    public static int compareValues(Expression left, Expression right,
                                    Environment env) throws ComparisonException, IncomparableException {
        // Both operands must be the same kind of value. Mixed kinds, such as a string and a unit,
        // fall through to the final exception.
        if ((left instanceof UnitExpression) &&
                (right instanceof UnitExpression)) {
            return compareUnits(((UnitExpression)left).getUnit(),
                                ((UnitExpression)right).getUnit());
        } else if ((left instanceof DateExpression2) && (right instanceof DateExpression2)) {
            // Compare dates by their Julian values
            calrira.interval.Numeric l1 = ((DateExpression2)left).getDate().getJulian();
            calrira.interval.Numeric l2 = ((DateExpression2)right).getDate().getJulian();
            try {
                // Two dates compare by their Julian values, so the earlier date is less.
                return calrira.interval.NumericMath.compare(l1, l2);
            }
            catch (NumericException e) {
                throw new ComparisonException("ThreeWayComparison: cannot compare values.");
            }
        } else if ((left instanceof StringValue) && (right instanceof StringValue)) {
            return compareStrings(((StringValue)left).getString(), ((StringValue)right).getString());
        } else if ((left instanceof FunctionDescriptor) && (right instanceof FunctionDescriptor)) {
            return compareQualified((FunctionDescriptor)left, (FunctionDescriptor)right);
        } else if ((left instanceof JavaObject) && (right instanceof JavaObject)) {
            return compareJavaObjects((JavaObject)left, (JavaObject)right);
        } else {
            throw new ComparisonException("ThreeWayComparison: arguments " +
                                          env.format(left) + " (" + left.getOperatorName() + ") and " +
                                          env.format(right) + " (" + right.getOperatorName() +
                                          ") are not comparable.");
        }
    }

    public static int compareUnits(UnitValue left, UnitValue right) throws ComparisonException, IncomparableException {
        try {
            return UnitMath.compareUnits(left, right);
        }
        catch (ConformanceException ex) {
            throw new ComparisonException("Units are not conformal in comparison:\n " + ex);
        }
        catch (NumericException ex) {
            throw new ComparisonException("Units could not be compared:\n " + ex);
        }
    }

    public static int compareStrings(String left, String right) {
        // String.compareTo orders by UTF-16 code units and is case-sensitive, so "B" sorts before
        // "a".
        int c = left.compareTo(right);
        if (c < 0) {
            return -1;
        } else if (c > 0) {
            return  1;
        } else {
            return  0;
        }
    }

    public static int compareInts(int left, int right) {
        if (left < right) {
            return -1;
        } else if (left == right) {
            return  0;
        } else {
            return  1;
        }
    }


    public static int compareQualified(FunctionDescriptor left, FunctionDescriptor right) {
        int c = compareStrings(left.getName(), right.getName());
        if (c != 0) {
            return c;
        }
        // Descriptors with the same name order by argument count, for example f with 1 argument
        // sorts before f with 2.
        return compareInts(left.getBody().getArity(),
                           right.getBody().getArity());
    }

    public static int compareJavaObjects(JavaObject litem, JavaObject ritem) throws ComparisonException {
        int c = 0;
        Object lobj = litem.getObject();
        Object robj = ritem.getObject();
        // Both objects must be Comparable. compareTo can still fail across classes, such as
        // Integer against String, which is caught below.
        if (!(lobj instanceof Comparable && robj instanceof Comparable)) {
            throw new ComparisonException("Java objects are not comparable in comparison: (" +
                                          lobj.toString() + ", " + robj.toString() + ")");
        }
        Comparable lvar = (Comparable) lobj;
        Comparable rvar = (Comparable) robj;
        try {
            c = lvar.compareTo(rvar);
        } catch (ClassCastException cce) {
            throw new ComparisonException("Java objects are not comparable in comparison: (" +
                                          lobj.toString() + ", " + robj.toString() + ")");
        } catch (NullPointerException npe) {
            throw new ComparisonException("Java objects are not comparable in comparison: (" +
                                          lobj.toString() + ", " + robj.toString() + ")");
        }
        // The raw compareTo value is reduced to its sign, as resultFor() requires.
        if (c < 0) {
            return -1;
        } else if (c != 0) {
            return  1;
        } else {
            return  0;
        }
    }


	/**
	 * Returns the operator associated with this expression.
	 * @return "ThreeWayComparison"
	 */
	public String getOperatorName() {
        return THREE_WAY_NAME;
    }




    /**
     * Returns the symbol used for output of this operator.
     * @return " <=> "
     */
    public String getSymbol() {
        return " <=> ";
    }


    /**
     * Returns the precedence level of this operator type.  Higher precedence
     * numbers means the operator binds more tightly.
     * @return the precedence level of this operator.
     */
    public int getPrecedence() {
        // This operator binds looser than mod (500).
        return 300;
    }


    /**
     * Defines how the operator associates if there are multiple uses of the
     * same operator in a row.  It
     * effects how the expression is parenthesized.  Left associative
     * is -1, non associative is 0, and right associative is 1.
     * @return -1 if the operator associates to the left, 0 if it doesn't need
     * inner parentheses, and 1 if it associates to the right.
     */
    public int getAssociativity() {
        return -1;
    }
}
