package calrira.expr;

/**
 * An ExpressionFactory2 knows how to construct Expressions from Function Expressions where
 * the arguments have not already been evaluated.
 */
public interface ExpressionFactory2 {
  /**
   * The arguments arrive unevaluated, so the factory decides whether and when to evaluate each
   * one.
   */
  public Expression createFunction(String name, ArrayExpression args,
      Environment env) throws ExpressionException, ArgumentIndexException;

}
