package calrira.expr;

import org.apache.oro.text.regex.Pattern;

/**
 * A regular-expression value, made up of its pattern and a flag for global matching.
 */
public interface RegexpExpression extends Expression {
   public final static String NAME = "Regexp";

   public boolean isGlobal();

   public Pattern getPattern();

}
