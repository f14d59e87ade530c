package calrira.expr;

/**
 * Turns the elements of a collection of expressions, such as the keys of
 * a set, into Expressions.
 */
public class ElementFactory extends ContainerType {

    /** The default conversion. */
    public static final ElementFactory DEFAULT = new ElementFactory();


    protected ElementFactory() {
    }
}
