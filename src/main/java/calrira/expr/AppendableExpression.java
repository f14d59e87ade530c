package calrira.expr;

/**
 * An expression to which children can be appended, such as a list being
 * built.
 */
public interface AppendableExpression extends Expression {

    /**
     * Appends a child to the end of this expression.
     *
     * @param child the child to append.
     */
    public void addChild(Expression child);
}
