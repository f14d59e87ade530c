package calrira.expr;

import java.util.Enumeration;

/**
 * An enumerating expression whose elements are computed lazily by an
 * Enumeration and mapped to Expressions by an ExpressionFactory.
 */
public class MappedExpression extends EnumerationExpression {

    /**
     * @param values the values.
     * @param factory turns each value into an Expression.
     */
    public MappedExpression(Enumeration values, ExpressionFactory factory) {
        super(values, factory);
    }
}
