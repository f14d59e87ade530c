package calrira.expr;

/**
 * An exception that gets thrown when code tries to define a variable that
 * has already been defined.
 */
public class VariableExistsException extends ExpressionException {

   /**
    * offender is the expression tied to the refused declaration.
    */
   public VariableExistsException(String message, Expression offender) {
      super(message, offender);
   }
}
