package calrira.format;

/**
 * An expression that can provide the values of its fields by name, so that
 * formatters can format it.
 */
public interface FormattableObject extends calrira.expr.Expression
{
  /**
   * @return the value of the given field.
   * @param field the name of the field in question
   * @param env the environment for evaluation purposes
   * @throws ExpressionException if the field value cannot be produced.
   */
  public calrira.expr.Expression eval(String field, calrira.expr.Environment env)
           throws calrira.expr.ExpressionException;

  /**
   * @return the value of the given field, as eval gives it.
   * @param field the name of the field in question
   * @param env the environment for evaluation purposes
   * @throws ExpressionException if the field value cannot be produced.
   */
  public default calrira.expr.Expression getValue(String field, calrira.expr.Environment env)
           throws calrira.expr.ExpressionException
  {
    return eval(field, env);
  }
}
