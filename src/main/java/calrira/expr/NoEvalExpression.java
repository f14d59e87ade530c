package calrira.expr;

import calrira.rewrite.Context;

/**
 * This class represents an expression whose argument is returned without being
 * evaluated.
 */
public class NoEvalExpression extends NonterminalExpression {
  public static final String FUNCTION_NAME = "noEval";

  public NoEvalExpression(Expression expr) {
    super(1);
    addChild(expr);
  }

  public Expression evaluate(Environment env) throws ExpressionException {
    // The child is returned as it stands. For example, noEval of a variable yields the variable
    // expression, not its value.
    return getArgument(0);
  }

  public boolean isConstant() {
    // This doesn't evaluate its code, so it might as well be constant.
    return true;
  }

  public boolean matches(Expression expr, Context context, Environment env,
      boolean undoBindings) {
    if (this == expr)
      return true;

    // Two noEval wrappers match when their wrapped expressions match. Any other kind of expression
    // never matches.
    if (expr instanceof NoEvalExpression) {
      return childrenEqual(expr, context, env, undoBindings);
    } else
      return false;
  }

  public String getOperatorName() {
    return FUNCTION_NAME;
  }
}
