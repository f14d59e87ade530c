package calrira.expr;

/**
 * An operator expression with a single operand, its first argument.
 */
public interface UnaryExpression extends Expression {
}
