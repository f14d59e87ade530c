/*
 * Two-argument built-in that passes both arguments and the environment to
 * ExpressionUtils.getExponent and wraps the value it returns in a NumericValue.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionUtils;
import calrira.expr.NumericValue;

/* package */ class CompareFunction extends BinaryFunction2 {
    private final BuiltinFunctions builtinFunctions;

    CompareFunction(final BuiltinFunctions builtinFunctions,
                    final boolean pure)
            throws ConversionException {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateBinary(final Environment env,
                                        final Expression x1, final Expression x2)
            throws ExpressionException {
        // The arguments go over in call order, x1 then x2, so swapping them changes what
        // getExponent receives.
        return NumericValue.of(ExpressionUtils.getExponent(x1, x2, env));
    }
}
