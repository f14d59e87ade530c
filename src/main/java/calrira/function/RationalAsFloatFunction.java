/*
 * Sets the formatter-wide RATIONAL_AS_FLOAT option from a boolean argument and returns no value,
 * so the call changes how later results are formatted instead of producing a result.
 */
package calrira.function;

import calrira.expr.EvaluationException2;
import calrira.expr.ConversionException;
import calrira.expr.ConditionEvaluator;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;

/* class RationalAsFloatFunction */

class RationalAsFloatFunction extends SingleArgListFunction {
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    RationalAsFloatFunction(BuiltinFunctions outer, boolean isPure) throws ConversionException, EvaluationException2 {
        super(isPure);
        this.outer = outer;
    }

    protected Expression convertElement(Environment environment, Expression element) throws ConversionException,
            EvaluationException2 {
        // Runs before evaluation, so if it throws, the condition is never evaluated and the option
        // is left untouched.
        environment.getSecurityHelper().checkGlobalFlags();

        try {
            boolean evaluatesTrue = ConditionEvaluator.evaluateCondition(environment, element);

            environment.getExpressionFormatterManager().getDefaultFormatter().getDefaultOptions().setBooleanOption(
                    "RATIONAL_AS_FLOAT", evaluatesTrue);

            return VoidExpression.INSTANCE;
        } catch (ExpressionException e) {
            throw new ConversionException("Argument to rationalAsFloat[x] should be boolean.", element);
        }
    }

}
