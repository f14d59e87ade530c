package calrira.expr;

/**
 * Turns the values produced by an enumeration into Expressions.
 */
public class ValueFactory extends ContainerType {

    /** The only instance. */
    public static final ValueFactory INSTANCE = new ValueFactory();


    protected ValueFactory() {
    }
}
