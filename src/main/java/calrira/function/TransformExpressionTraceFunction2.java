/*
 * Does the same as the two-argument transformExpression, checking checkTransformExpression first
 * and then sending a string to applyGroup or an ArrayExpression to applyGroups, but passes true as
 * the first flag to both calls where that function passes false. Other first-argument types raise
 * a ConversionException naming transformExpressionTrace and pointing at this function, and an
 * ArgumentIndexException becomes a ConversionException carrying the expression being transformed.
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

class TransformExpressionTraceFunction2 extends BinaryFunction2 {

  TransformExpressionTraceFunction2(BuiltinFunctions builtinFunctions, boolean catchExceptions) throws ExpressionException {
    super(catchExceptions);
  }

  protected Expression evaluateBinary(Environment env, Expression rulesetName,
    Expression a) throws ExpressionException, EvaluationException2 {

    // Runs before the ruleset name is examined, so it applies to every call, whatever the argument
    // types.
    env.getSecurityHelper().checkTransformExpression();
    try {
      if (rulesetName instanceof StringValue) {
        String rn = ((StringValue)rulesetName).getString();
        return (env.getTransformationRuleManager().applyGroup(a, rn, true,
          false, env));
        
      } else if (rulesetName instanceof ArrayExpression) {
        return (env.getTransformationRuleManager().applyGroups(a, 
          (ArrayExpression) rulesetName, true, false, env));
  
      } else {  
        throw new calrira.expr.ConversionException(
          "The first argument to transformExpressionTrace[rulesetName, expr] must be a string or array of strings.",
           this);
      }
    } catch (ArgumentIndexException ice) {
        throw new calrira.expr.ConversionException(
          "transformExpressionTrace: Unexpected InvalidChildException:\n  + ice",
           a);
    }
  }
}
