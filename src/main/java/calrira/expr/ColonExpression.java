package calrira.expr;

import calrira.rewrite.Context;

/**
 * Two expressions separated by a colon, {@code a : b}, such as a key and
 * its value.  Evaluation evaluates both sides and pairs the results.
 */
public class ColonExpression extends NonterminalExpression {

    public static final String NAME = "Colon";


    /**
     * @param left the expression before the colon.
     * @param right the expression after the colon.
     */
    public ColonExpression(Expression left, Expression right) {
        // Capacity 2. Children are added in order, so argument 0 is the left side and argument 1
        // the right.
        super(2);
        addChild(left);
        addChild(right);
    }


    /** Returns the expression before the colon. */
    public Expression getLeft() throws ArgumentIndexException {
        return getArgument(0);
    }


    /** Returns the expression after the colon. */
    public Expression getRight() throws ArgumentIndexException {
        return getArgument(1);
    }


    /**
     * Evaluates both sides; returns this expression if both are already
     * constant, otherwise a new pair of the results.
     */
    public Expression evaluate(Environment env) throws ExpressionException {
        // A constant pair is returned as it is, keeping its identity.
        if (isConstant())
            return this;

        // Left is evaluated before right. The result is a new pair even when only one side
        // changed.
        return new ColonExpression(getArgument(0).evaluate(env),
                                   getArgument(1).evaluate(env));
    }


    /** Constant if both sides are. */
    public boolean isConstant() {
        try {
            return getArgument(0).isConstant() && getArgument(1).isConstant();
        } catch (ArgumentIndexException aie) {
            // A missing side makes the pair non-constant rather than an error.
            return false;
        }
    }


    /** Matches another colon expression whose sides match in order. */
    public boolean matches(Expression other, Context context, Environment env,
                           boolean undoBindings) {
        // Identity shortcut; otherwise only another ColonExpression can match, side by side.
        if (this == other)
            return true;
        if (!(other instanceof ColonExpression))
            return false;
        return childrenEqual(other, context, env, undoBindings);
    }


    public String getOperatorName() {
        return NAME;
    }
}
