package calrira.expr;

/**
 * A list: an array expression to which elements can be appended.
 */
public interface ListExpression extends ArrayExpression, AppendableExpression {
}
