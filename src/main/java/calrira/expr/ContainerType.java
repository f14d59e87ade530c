package calrira.expr;

/**
 * Turns the Java objects held in containers (names, numbers, booleans,
 * expressions) into Expressions, as Java values are mapped for Java calls.
 */
public class ContainerType implements ExpressionFactory {

    /** The default conversion. */
    public static final ContainerType DEFAULT = new ContainerType();


    protected ContainerType() {
    }


    public Expression makeExpression(Object input, Environment env)
        throws ExpressionException {
        return calrira.java.JavaMapper.toCalrira(input);
    }
}
