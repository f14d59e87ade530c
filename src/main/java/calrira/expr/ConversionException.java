/*
 * Passes a message and the offending term straight to ExpressionException; thrown for bad indices,
 * empty pops and unusable arguments.
 */
package calrira.expr;

public class ConversionException extends ExpressionException {

   public ConversionException(String message, Expression term) {
      super(message, term);
   }

}
