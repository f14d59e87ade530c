package calrira.expr;

/**
 * This is a container for statements.
 *
 *
 */
public interface StatementList extends Expression {
    /**
     * This is the type name for statement containers.
     */
    public static final String STATEMENTS_TYPE = "Statements";
}
