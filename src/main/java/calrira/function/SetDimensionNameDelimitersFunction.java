package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.expr.VoidExpression;
import calrira.format.BasicExpressionFormatter;

/**
 * setDimensionNameDelimiters[open, close]: sets the strings written before and after the
 * dimension name of a formatted unit, "(" and ")" unless changed; this changes global state.
 */
class SetDimensionNameDelimitersFunction extends BinaryFunction2 {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    SetDimensionNameDelimitersFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression evaluateBinary(final Environment env, final Expression open,
                                        final Expression close)
            throws ConversionException, EvaluationException2 {
        // The permission check runs before the arguments are examined.
        env.getSecurityHelper().checkGlobalFlags();
        // Both arguments must be strings, or nothing is changed. The error names the open argument
        // even when only close is wrong.
        if (open instanceof StringValue && close instanceof StringValue) {
            // This is a static call that does not go through env, so the new delimiters outlast
            // this evaluation.
            BasicExpressionFormatter.setParens(((StringValue) open).getString(),
                    ((StringValue) close).getString());
            return VoidExpression.INSTANCE;
        }
        throw new ConversionException("Arguments to setDimensionNameDelimiters[open, close] should be strings.", open);
    }
}
