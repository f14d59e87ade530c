/*
 * Implements list.combinations[n]. doMethod casts the receiver to BasicListExpression, converts n
 * with BuiltinFunctions.toInt, and returns a Combinations object built from the list and that
 * count.
 */
package calrira.expr;

import calrira.errors.InvalidNumberException;
import calrira.function.BuiltinFunctions;
import calrira.function.Combinations;
import calrira.function.InstanceFunction;

class CombinationsMethod extends InstanceFunction {
    private final BasicListExpression.MethodTable table;

    CombinationsMethod(BasicListExpression.MethodTable table, boolean optimized) throws ConversionException {
        super(optimized);
        this.table = table;
    }

    protected Expression combinations(Environment env, BasicListExpression array,
                                      Expression numberToAct) throws ExpressionException {
        int num;
        try {
            // No range check is made here; whatever int toInt returns is passed straight to
            // Combinations.
            num = BuiltinFunctions.toInt(numberToAct);
            return new Combinations(array, num);
        } catch (InvalidNumberException ine) {
            // Any value toInt rejects is reported as a ConversionException showing the formatted
            // argument.
            throw new ConversionException("Argument to list.combinations[x] must " +
                "be a positive integer.  Value was " + env.format(numberToAct), this);
        }
    }

    protected Expression doMethod(Environment env, Expression array, Expression numberToAct)
                        throws ExpressionException {
        return combinations(env, (BasicListExpression) array, numberToAct);
    }
}
