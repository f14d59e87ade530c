/*
 * Two-argument makeArray that builds an array shaped by the first argument's dimension list. It
 * hands the second argument to ArrayUtils.newArray as the fill value. A non-array first argument,
 * or a ConversionException from newArray, ends in the same generic ConversionException.
 */
package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * makeArray[[2,3], value]
 */
/* package */ class MakeArrayWithFillFunction extends BinaryFunction2 {
    private final BuiltinFunctions builtinFunctions;

    MakeArrayWithFillFunction(final BuiltinFunctions builtinFunctions,
                              final boolean pure)
            throws ConversionException {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateBinary(final Environment env,
                                        final Expression dimensionsEx,
                                        final Expression value)
            throws ConversionException {
        // The fill value is not checked here; only the dimensions argument is tested before the
        // call.
        if (dimensionsEx instanceof ArrayExpression) {
            try {
                final ArrayExpression dims = (ArrayExpression) dimensionsEx;
                return ArrayUtils.newArray(dims, value, env);
            } catch (final ConversionException ce) {
                // Fall through and throw exception below.
            }
        }
        // This error always blames the dimensions, even when newArray's own ConversionException
        // had a different cause.
        throw new ConversionException("First argument to makeArray must be an" +
                " array of integers indicating the dimensions of the array, such" +
                " as [2,3].  Value was " + env.format(dimensionsEx),
                dimensionsEx);
    }
}
