/*
 * Applies transformation rule groups to an expression via the environment's transformation rule
 * manager, after first calling the security helper's checkTransformExpression. A string first
 * argument names a single group for applyGroup; an ArrayExpression is handed whole to applyGroups;
 * any other type raises a ConversionException that points at this function rather than the
 * argument. Both calls pass false for the flag that the trace variant sets to true. An
 * ArgumentIndexException from the manager is turned into a ConversionException carrying the
 * transformed expression.
 */
package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringValue;

/**
 * This function takes two elements, the name of  a transformation ruleset,
 * or an array of transformation ruleset names (or a Calrira Array holding 
 * String expressions) and the object to be transformed.
 */

class TransformExpressionFunction2 extends BinaryFunction2 {

  TransformExpressionFunction2(BuiltinFunctions builtinFunctions, boolean catchExceptions) throws ExpressionException {
    super(catchExceptions);
  }

  protected Expression evaluateBinary(Environment env, Expression rulesetName,
    Expression a) throws ExpressionException, EvaluationException2 {

    env.getSecurityHelper().checkTransformExpression();
    try {
      if (rulesetName instanceof StringValue) {
        String rn = ((StringValue)rulesetName).getString();
        return (env.getTransformationRuleManager().applyGroup(a, rn, false,
          false, env));
        
      } else if (rulesetName instanceof ArrayExpression) {
        return (env.getTransformationRuleManager().applyGroups(a, 
          (ArrayExpression) rulesetName, false, false, env));
  
      } else {  
        throw new calrira.expr.ConversionException(
          "The first argument to transformExpression[rulesetName, expr] must be a string or array of strings.",
           this);
      }
    } catch (ArgumentIndexException ice) {
        throw new calrira.expr.ConversionException(
          "transformExpression: Unexpected InvalidChildException:\n  + ice",
           a);
    }
  }
}
