package calrira.function;

import calrira.expr.ConditionEvaluator;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;

/**
 * showDimensionName[bool]: turns the default formatter's SHOW_DIMENSION_NAME flag on or off, which
 * decides whether a formatted unit is followed by the name of its dimensions; this changes global
 * state.
 */
class ShowDimensionNameFunction extends SingleArgListFunction {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    ShowDimensionNameFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression convertElement(final Environment env, final Expression arg)
            throws ConversionException, EvaluationException2 {
        // The permission check runs before the argument is evaluated.
        env.getSecurityHelper().checkGlobalFlags();
        // Any ExpressionException from evaluating the argument or from storing the flag becomes
        // this conversion error, and its own message is lost.
        try {
            boolean evaluatesTrue = ConditionEvaluator.evaluateCondition(env, arg);
            // Only the default options of the default formatter change. Formatting with other
            // options is unaffected.
            env.getExpressionFormatterManager().getDefaultFormatter().getDefaultOptions().setBooleanOption(
                    "SHOW_DIMENSION_NAME", evaluatesTrue);
            // The result is void, so the call produces no value to show.
            return VoidExpression.INSTANCE;
        } catch (final ExpressionException e) {
            throw new ConversionException("Argument to showDimensionName[x] should be boolean.", arg);
        }
    }
}
