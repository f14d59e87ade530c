package calrira.java;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionMaker;

/**
 * Stateless converter that defers to JavaMapper.toCalrira; the shared INSTANCE serves every caller.
 */
public class ExpressionMaker_Default implements ExpressionMaker {
   public static final ExpressionMaker_Default INSTANCE = new ExpressionMaker_Default();
   @Override
   public Expression makeExpression(Object o, Environment env) throws ExpressionException {
      return JavaMapper.toCalrira(o);
   }
}
