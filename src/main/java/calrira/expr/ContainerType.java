package calrira.expr;

import java.math.BigInteger;

/**
 * Turns the Java objects held in containers (names, numbers, booleans,
 * expressions) into Expressions: an Expression stands for itself, a String
 * becomes a string, a number a numeric value, a Boolean a boolean, and null
 * the undefined value.
 */
public class ContainerType implements ExpressionFactory {

    /** The default conversion. */
    public static final ContainerType DEFAULT = new ContainerType();


    protected ContainerType() {
    }


    public Expression makeExpression(Object input, Environment env)
        throws ExpressionException {
        if (input == null)
            return NullValue.INSTANCE;
        if (input instanceof Expression)
            return (Expression) input;
        if (input instanceof String)
            return new StringExpression((String) input);
        if (input instanceof Boolean)
            return BooleanExpression.valueOf(((Boolean) input).booleanValue());
        if (input instanceof Integer || input instanceof Short || input instanceof Byte)
            return NumericValue.valueOf(((Number) input).intValue());
        if (input instanceof Long)
            return NumericValue.of((Long) input);
        if (input instanceof BigInteger)
            return NumericValue.of((BigInteger) input);
        if (input instanceof Number)
            return NumericValue.of(((Number) input).doubleValue());

        return new StringExpression(input.toString());
    }
}
