/*
 * Creates a new array whose shape comes from a dimensions list, calling ArrayUtils.newArray with a
 * null fill value. A non-array argument and any ConversionException raised by newArray both end in
 * one error message that describes the expected form.
 */
package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * makeArray[[2,3]]
 */
/* package */ class MakeArrayFunction extends SingleArgListFunction {
    private final BuiltinFunctions builtinFunctions;

    MakeArrayFunction(final BuiltinFunctions builtinFunctions,
                      final boolean pure)
            throws ConversionException {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env,
                                        final Expression dimensionsEx)
            throws ConversionException {
        if (dimensionsEx instanceof ArrayExpression) {
            try {
                final ArrayExpression dims = (ArrayExpression) dimensionsEx;
                // Null is passed as the fill value; MakeArrayWithFillFunction passes its second
                // argument here instead.
                return ArrayUtils.newArray(dims, null, env);
            } catch (final ConversionException ce) {
                // Fall through and throw exception below.
            }
        }
        // The caught exception's own message is discarded, so only this generic one reaches the
        // user.
        throw new ConversionException("First argument to makeArray must be an" +
                " array of integers indicating the dimensions of the array, such" +
                " as [2,3].  Value was " + env.format(dimensionsEx),
                dimensionsEx);
    }
}
