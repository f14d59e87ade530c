package calrira.expr;

/**
 * An exception indicating that someone attempted to modify a variable which
 * does not allow such modifications.
 */
public class ReadOnlyException extends CannotAssignException {
   public ReadOnlyException(String message, Expression expr) {
      super(message, expr);
   }

   /**
    * Returning this skips recording the stack trace when the exception is made.
    */
   public Throwable fillInStackTrace() {
      return this;
   }
}
