/*
 * Implements setEngineering[x], which changes the default formatter's ENGINEERING integer option
 * for the whole environment. A permission check runs first, then the argument is evaluated as a
 * condition, and the call returns a void value.
 */
package calrira.function;

import calrira.expr.EvaluationException2;
import calrira.expr.ConversionException;
import calrira.expr.ConditionEvaluator;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;

/* class SetEngineeringFunction */

class SetEngineeringFunction extends SingleArgListFunction {
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    SetEngineeringFunction(BuiltinFunctions outer, boolean isPure) throws ConversionException, EvaluationException2 {
        super(isPure);
        this.outer = outer;
    }

    protected Expression convertElement(Environment environment, Expression element) throws ConversionException,
            EvaluationException2 {
        // This check comes before any evaluation, so a caller without global-flag permission fails
        // before the option can change.
        environment.getSecurityHelper().checkGlobalFlags();

        try {
            boolean evaluatesTrue = ConditionEvaluator.evaluateCondition(environment, element);

            // The option takes 2 for a true condition and 1 for a false one, so
            // setEngineering[true] stores 2.
            int eng = evaluatesTrue ? 2 : 1;

            environment.getExpressionFormatterManager().getDefaultFormatter().getDefaultOptions().setIntOption(
                    "ENGINEERING", eng);

            return VoidExpression.INSTANCE;
        } catch (ExpressionException e) {
            throw new ConversionException("Argument to setEngineering[x] should be boolean.", element);
        }
    }

}
