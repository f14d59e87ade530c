package calrira.expr;

/**
 * This is a dummy class that throws a ReadOnlyException if anyone
 * tries to add to it.  This is used to implement symbols that are defined
 * to mean one thing that cannot be changed by user code.
 *
 *
 */
public class ReadOnlySymbolDefinition implements ExpressionCollector {

    private Expression value;

    public ReadOnlySymbolDefinition(Expression value) {
        this.value = value;
    }

    public void add(Expression item) throws ReadOnlyException {
        // Every add is rejected, so the value set at construction never changes.
        throw new ReadOnlyException("Cannot modify the value of this symbol.", item);
    }


    public Expression getResult() {
        return value;
    }

    public boolean isCacheable() {
        return true;
    }
}
