package calrira.expr;

import calrira.errors.ConformanceException;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.rewrite.Context;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * Exponentiation: a base raised to an exponent, written {@code a^b}.  When
 * both the base and the exponent are values with units (the exponent
 * dimensionless), the power is computed, with the dimensions of the base
 * multiplied by the exponent.  Otherwise the power is kept symbolically.
 */
public class PowerExpression extends CachedExpression implements OperatorExpression {

    /** The name of this operator. */
    public static final String NAME = "Power";


    /**
     * Creates a power node; use construct to get simplifications.
     */
    private PowerExpression(Expression base, Expression exponent) {
        super(2);
        addChild(base);
        addChild(exponent);
    }


    /**
     * Raises base to the power exponent, simplifying where possible: an
     * exponent of 1 gives the base, two values with units are combined into
     * one value, and a power of a power with an integer outer exponent
     * multiplies the exponents.
     *
     * <p>Callers reach this both from the arithmetic of the expression core
     * (which handles only NumericException) and from functions such as sqrt
     * and reciprocal, so a conformance failure of the units (an exponent
     * with dimensions) is thrown as a NumericException whose cause is the
     * ConformanceException.  Evaluation of a power node reports it as a
     * ConformanceExpressionException instead.
     *
     * @param base the base.
     * @param exponent the exponent.
     * @param env the environment.
     * @return the simplified power.
     */
    public static Expression construct(Expression base, Expression exponent, Environment env)
        throws ArgumentIndexException, NumericException {
        // Callers of construct catch only NumericException, so the conformance failure must be
        // converted here.
        try {
            return combine(base, exponent, env);
        } catch (ConformanceException ce) {
            // The conformance message is folded into the numeric one, for example "Error when
            // raising to a power:" followed by the units error.
            NumericException ne = new NumericException("Error when raising to a power:\n " +
                                                       ce.getMessage());
            // The ConformanceException stays reachable as the cause for code that needs the units
            // detail.
            ne.initCause(ce);
            throw ne;
        }
    }


    /**
     * Does the work of construct, letting a conformance failure of the
     * units through unwrapped.
     */
    private static Expression combine(Expression base, Expression exponent, Environment env)
        throws ArgumentIndexException, NumericException, ConformanceException {

        // x^1 is x.
        if (exponent == NumericValue.ONE)
            return base;

        // Two values with units are computed at once. A dimensionless result comes back as a
        // NumericValue through fromUnit. An exponent with dimensions raises ConformanceException
        // here.
        if (base instanceof UnitExpression && exponent instanceof UnitExpression)
            return UnitExpression2.fromUnit(UnitMath.power(((UnitExpression) base).getUnit(),
                                                           ((UnitExpression) exponent).getUnit()));

        // (x^a)^b is x^(a b) when b is an integer.
        if (base instanceof PowerExpression && exponent instanceof UnitExpression &&
            UnitMath.isDimensionless(((UnitExpression) exponent).getUnit()) &&
            NumericMath.isIntegerValue(((UnitExpression) exponent).getUnit().getUnitObject())) {
            // For example, (x^2)^3 gives the exponent 2*3 = 6. Non-integer outer exponents are
            // left alone, since (x^2)^(1/2) need not equal x.
            Expression newExp = MultiplyExpression.create(base.getArgument(1), exponent, env);
            // Recursing lets the merged exponent go through the same simplifications again,
            // including a further nested power.
            return combine(base.getArgument(0), newExp, env);
        }

        // No rule applied, so the power is kept symbolically.
        return new PowerExpression(base, exponent);
    }


    /**
     * Returns the reciprocal of an expression, that is, the expression
     * raised to the power -1.
     */
    public static Expression reciprocal(Expression expr, Environment env)
        throws ArgumentIndexException, NumericException {
        // For example, the reciprocal of x is x^-1. Conformance failures surface as
        // NumericException, as with construct.
        return construct(expr, NumericValue.MINUS_ONE, env);
    }


    /**
     * Evaluates the base and the exponent and combines them.
     */
    protected Expression evaluateUncached(Environment env) throws ExpressionException {
        // The base is evaluated before the exponent, so side effects happen in that order.
        Expression base = getArgument(0).evaluate(env);
        Expression exponent = getArgument(1).evaluate(env);

        try {
            // combine is called rather than construct so that a units failure can be reported with
            // this node and the environment.
            return combine(base, exponent, env);
        } catch (ConformanceException ce) {
            throw new ConformanceExpressionException("Error when raising to a power: " +
                                                     env.format(this), ce, this, env);
        } catch (NumericException ne) {
            // Other numeric failures keep only their message and are tied to this node.
            throw new InvalidExpressionException(ne.getMessage(), this);
        }
    }


    /** Matches another power whose base and exponent match, in order. */
    public boolean matches(Expression other, Context context, Environment env,
                           boolean undoBindings) {
        if (this == other)
            return true;

        if (!(other instanceof PowerExpression))
            return false;

        // Children are compared position by position, base against base and exponent against
        // exponent.
        return childrenEqual(other, context, env, undoBindings);
    }


    public String getOperatorName() {
        return NAME;
    }


    public String getSymbol() {
        return "^";
    }


    public int getPrecedence() {
        return 1000;
    }


    /** Exponentiation groups to the right. */
    public int getAssociativity() {
        return 1;
    }
}
