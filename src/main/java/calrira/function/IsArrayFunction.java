/*
 * Tells whether its argument is a list, returning the answer of ExpressionUtils.isList as a
 * boolean expression.
 */
package calrira.function;

import calrira.expr.BooleanExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

class IsArrayFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    IsArrayFunction(final BuiltinFunctions builtinFunctions,
                   final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    /**
     * The environment is not consulted; the answer depends only on the argument.
     */
    protected Expression convertElement(final Environment env,
                                        final Expression arg)
            throws ConversionException {
        return BooleanExpression.valueOf(ExpressionUtils.isList(arg));
    }
}
