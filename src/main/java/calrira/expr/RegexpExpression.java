package calrira.expr;

import org.apache.oro.text.regex.Pattern;

/**
 * A regular-expression value, made up of its pattern and a case-insensitivity flag.
 */
public interface RegexpExpression extends Expression {
   public final static String NAME = "Regexp";

   public boolean isCaseInsensitive();

   public Pattern getPattern();

}
