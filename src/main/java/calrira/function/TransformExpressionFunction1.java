/*
 * transformExpression[expr] applies the environment's current transformation rule group to one
 * expression, with tracing and debugging both off.
 */
package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class TransformExpressionFunction1 extends SingleArgListFunction {
    private final BuiltinFunctions outer; // access to enclosing BuiltinFunctions.this

    // Constructor
    TransformExpressionFunction1(BuiltinFunctions outer, boolean isPure) throws ExpressionException {
        super(isPure);
        this.outer = outer;
    }

    protected Expression convertElement(Environment environment, Expression element) throws ExpressionException,
            EvaluationException2 {
        // Permission is checked before applyCurrentGroup runs, so rules are applied only once the
        // check returns.
        environment.getSecurityHelper().checkTransformExpression();

        try {
            return environment.getTransformationRuleManager().applyCurrentGroup(element, false, false, environment);
        } catch (ArgumentIndexException ice) {
            throw new ConversionException("transformExpression: Unexpected InvalidChildException:\n  + ice", element);
        }
    }

}
