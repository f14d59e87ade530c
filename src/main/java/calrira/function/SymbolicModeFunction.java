package calrira.function;

import calrira.expr.ConditionEvaluator;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;

/**
 * symbolicMode[bool]: turns symbolic mode on or off. In symbolic mode, undefined symbols and
 * unmatched function calls are kept as they are instead of being reported as errors.
 */
class SymbolicModeFunction extends SingleArgListFunction {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    SymbolicModeFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env, final Expression arg)
            throws ConversionException, EvaluationException2 {
        // Any ExpressionException from evaluating the condition is replaced by this conversion
        // error, and the original exception is dropped.
        try {
            // The mode changes only if the condition evaluates, so a failed call leaves it as it
            // was.
            env.setSymbolicMode(ConditionEvaluator.evaluateCondition(env, arg));
            // The call gives no value, only the change of mode.
            return VoidExpression.INSTANCE;
        } catch (final ExpressionException e) {
            throw new ConversionException("Argument to symbolicMode[x] should be boolean.", arg);
        }
    }
}
