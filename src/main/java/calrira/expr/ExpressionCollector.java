package calrira.expr;

/**
 * Accumulates expressions one at a time and hands back the collected result.
 */
public interface ExpressionCollector {
    void add(Expression val) throws ReadOnlyException;
    Expression getResult();
    /**
     * True when the value never changes, so a SymbolExpression may keep it after the first lookup.
     */
    boolean isCacheable();

    /**
     * Returns the value held; the same as getResult.
     */
    default Expression getValue() {
        return getResult();
    }
}
