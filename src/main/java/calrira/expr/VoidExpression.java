package calrira.expr;

import calrira.rewrite.Context;

/**
 * The result of an expression that returns no value, such as a loop or a
 * statement list with no statements.  There is only one instance.
 */
public final class VoidExpression extends TerminalExpression {

    public static final String TYPE_NAME = "void";

    /** The only instance. */
    public static final VoidExpression INSTANCE = new VoidExpression();

    /** Another name for the only instance. */
    public static final VoidExpression VOID = INSTANCE;


    /**
     * The private constructor keeps INSTANCE the only void expression.
     */
    private VoidExpression() {
    }


    /** Always constant. */
    public boolean isConstant() {
        // Void never changes, so it is always constant.
        return true;
    }


    /** Evaluates to itself. */
    public Expression evaluate(Environment env) {
        // Evaluating void yields the same single instance.
        return this;
    }


    /** Matches only another void expression, which is this one. */
    public boolean matches(Expression other, Context context, Environment env,
                           boolean undoBindings) {
        // With one instance, identity is the whole equality test.
        return this == other;
    }


    public String getOperatorName() {
        return TYPE_NAME;
    }
}
