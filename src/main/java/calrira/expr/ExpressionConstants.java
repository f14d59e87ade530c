package calrira.expr;

/**
 * Shared constant expressions.
 */
public interface ExpressionConstants {

    /**
     * The value given to an optional boolean argument that a call leaves
     * out: true.
     */
    public static final BooleanExpression DEFAULT_ARGUMENT = BooleanExpression.TRUE;
}
