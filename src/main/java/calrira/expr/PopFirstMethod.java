package calrira.expr;

import calrira.function.UnaryMethod;

/**
 * A UnaryMethod that can be used as an array method to pop an element
 * from the start of the array.
 * Here's how it works:
 * <pre>
 * a = [13,15,29,32]
 * a.popFirst[]
 * 13
 * a
 * [15,29,32]
 * </pre>
 *
 */


class PopFirstMethod extends UnaryMethod {
    private final BasicListExpression.MethodTable table;

    PopFirstMethod(BasicListExpression.MethodTable table, boolean optimized) throws ArgumentIndexException,
                                                    ConversionException {
        super(optimized);
        this.table = table;
    }

    protected Expression popFirst(Environment env, BasicListExpression array)
                         throws ExpressionException {
        int arraySize = array.getArgumentCount();
        // Prints a message and then throws, unlike removeRandom, which returns void on an empty
        // list.
        if (arraySize == 0) {
            env.outputln("Tried to pop from front of empty list.");
            throw new ConversionException("popFirst", array);
        }


        Expression result = array.getArgument(0);
        array.removeElement(0);


        return result;
    }


    protected Expression doMethod(Environment env, Object array)
                         throws ExpressionException {
        return popFirst(env, (BasicListExpression)array);
    }
}
