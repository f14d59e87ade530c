package calrira.expr;

/**
 * A modifiable slot holding a value, as used for the fields of an object.
 */
public class ValueCollector extends ExpressionHolder {

    /**
     * @param value the initial value.
     */
    public ValueCollector(Expression value) {
        // The initial value is held by ExpressionHolder and may be replaced later.
        super(value);
    }
}
