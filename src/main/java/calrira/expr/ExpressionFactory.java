package calrira.expr;

/**
 * Turns Java objects, such as the elements of an enumeration, into
 * Expressions.  Every ExpressionFactory can serve as an ExpressionMaker.
 */
public interface ExpressionFactory extends ExpressionMaker {
}
