package calrira.expr;

/**
 * This class represents the exception thrown by a Calrira "break"
 * statement.  A loop catches it to exit; its message describes the case
 * where no loop caught it.
 */
public class BreakException extends QuietException {

   /**
    * Null for a plain break, which any enclosing loop may catch.
    */
   private String label;

   public BreakException(Expression expr) {
      super("Break statement used outside a loop", expr);
      label = null;
   }

   public BreakException(String label, Expression expr) {
      super("No corresponding loop for \"break " + label + "\" statement.", expr);
      this.label = label;
   }

   public String getLabel() {
      return label;
   }

}
