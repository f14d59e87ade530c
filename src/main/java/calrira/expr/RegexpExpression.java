package calrira.expr;

import b.a.a.b.a.g;

/**
 * A regular-expression value, made up of its pattern and a case-insensitivity flag.
 */
public interface RegexpExpression extends Expression {
   public final static String NAME = "Regexp";

   public boolean isCaseInsensitive();

   public g getPattern();

}
