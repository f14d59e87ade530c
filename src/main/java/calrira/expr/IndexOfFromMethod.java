/*
 * Implements the two-argument list.indexOf[item, start]. It converts start with
 * BuiltinFunctions.toInt, searches with ArrayUtils.indexOfFrom, and wraps the index it returns in
 * a NumericValue.
 */
package calrira.expr;

import calrira.errors.InvalidNumberException;
import calrira.function.BuiltinFunctions;
import calrira.function.TwoArgMethod;

class IndexOfFromMethod extends TwoArgMethod {
    private final BasicListExpression.MethodTable table;

    IndexOfFromMethod(BasicListExpression.MethodTable table, boolean optimized) throws ExpressionException {
        super(optimized);
        this.table = table;
    }

    protected Expression indexOf(Environment env, BasicListExpression array,
                                          Expression element, Expression startIndex)
                         throws ExpressionException {

        try {
            // toInt runs before the search, so an unconvertible start index fails before any
            // element is compared.
            return NumericValue.valueOf(ArrayUtils.indexOfFrom(array, element,
                                            BuiltinFunctions.toInt(startIndex), env));
        } catch (InvalidNumberException ine) {
            // Only toInt's InvalidNumberException is turned into a ConversionException here; an
            // int it does accept reaches indexOfFrom unchecked.
            throw new ConversionException("Argument 2 to list.indexOf[item, index] must " +
                "be a positive integer.  Value was " + env.format(startIndex), this);
        }
    }

    protected Expression doMethod(Environment env, Expression array,
                        Expression element, Expression startIndex)
                        throws ExpressionException {
        return indexOf(env, (BasicListExpression) array, element, startIndex);
    }
}
