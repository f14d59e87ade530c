/*
 * transformExpressionTrace[expr] applies the environment's current transformation rule group to
 * one expression with tracing on and debugging off. This is the middle setting between
 * transformExpression and transformExpressionDebug.
 */
package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class TransformExpressionTraceFunction1 extends SingleArgListFunction {
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    TransformExpressionTraceFunction1(BuiltinFunctions outer, boolean isPure) throws ExpressionException {
        super(isPure);
        this.outer = outer;
    }

    protected Expression convertElement(Environment environment, Expression element) throws ExpressionException,
            EvaluationException2 {
        // The permission check runs first, and applyCurrentGroup is reached only after it returns.
        environment.getSecurityHelper().checkTransformExpression();

        try {
            return environment.getTransformationRuleManager().applyCurrentGroup(element, true, false, environment);
        } catch (ArgumentIndexException ice) {
            throw new ConversionException("transformExpressionTrace: Unexpected InvalidChildException:\n  + ice",
                    element);
        }
    }

}
