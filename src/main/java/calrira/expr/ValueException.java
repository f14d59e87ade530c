/*
 * Expression error subtype that hands its message and offending term straight to
 * ExpressionException.
 */
package calrira.expr;

public class ValueException extends ExpressionException {

   public ValueException(String message, Expression term) {
      super(message, term);
   }

}
