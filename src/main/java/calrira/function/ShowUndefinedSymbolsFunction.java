/*
 * Implements showUndefinedSymbols[x]. After a global-flags permission check, the argument is
 * evaluated as a condition and the result is stored as the default formatter's
 * SHOW_UNDEFINED_SYMBOLS boolean option. The call returns a void value.
 */
package calrira.function;

import calrira.expr.ConditionEvaluator;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;

class ShowUndefinedSymbolsFunction extends SingleArgListFunction {
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    ShowUndefinedSymbolsFunction(BuiltinFunctions outer, boolean isPure) throws ConversionException, EvaluationException2 {
        super(isPure);
        this.outer = outer;
    }

    protected Expression convertElement(Environment environment, Expression element) throws ConversionException,
            EvaluationException2 {
        // The permission check runs before evaluation, so a caller without permission fails with
        // no change made.
        environment.getSecurityHelper().checkGlobalFlags();

        try {
            // Any expression that evaluates to a boolean is accepted, not only a literal true or
            // false.
            boolean evaluatesTrue = ConditionEvaluator.evaluateCondition(environment, element);

            environment.getExpressionFormatterManager().getDefaultFormatter().getDefaultOptions().setBooleanOption(
                    "SHOW_UNDEFINED_SYMBOLS", evaluatesTrue);

            return VoidExpression.INSTANCE;
        } catch (ExpressionException e) {
            throw new ConversionException("Argument to showUndefinedSymbols[x] should be boolean.", element);
        }
    }

}
