package calrira.expr;

import calrira.format.FormatOptions;

/**
 * Expressions implementing this interface have a custom format method.
 */

public interface
SelfFormattingExpression extends Expression {

   /**
    * Format this expression.
    * @return the formatted expression as a String.
    */
   public String format(Environment env, int columns, FormatOptions options);

}
