package calrira.java;

import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionFactory;

import java.util.Map;

/**
 * Turns each java.util.Map.Entry into a two-element list, [key, value], with each side mapped to a
 * Calrira value.
 */
public class MapEntryConverter implements ExpressionFactory 
{
   public ArrayExpression entryToExpression(Map.Entry ent, Environment env) throws ExpressionException
   {
      BasicListExpression ret = new BasicListExpression(2);
      ret.addChild(JavaMapper.toCalrira(ent.getKey()));
      ret.addChild(JavaMapper.toCalrira(ent.getValue()));
      return ret;
   }

   public Expression makeExpression(Object o, Environment env) throws ExpressionException
   {
      // Throws ClassCastException if o is not a Map.Entry; no other input type is accepted.
      return entryToExpression((Map.Entry)o, env);
   }

}
