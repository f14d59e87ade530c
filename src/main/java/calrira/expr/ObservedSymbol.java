package calrira.expr;

import java.util.Vector;

/**
 * This class wraps up the value of a symbol and checks every new value
 * against a list of constraints before storing it.
 */
public class ObservedSymbol implements ExpressionCollector {

   private Expression  value;
   private Vector      listeners;

   /**
    * The first value goes through add too, so it must pass every constraint or construction fails.
    */
   public ObservedSymbol (Vector listeners, Expression value) throws AssignmentException {
      this.listeners = listeners;
      this.add (value);
   }

   public void add (Expression value) throws AssignmentException {
      if (listeners != null) {
         int n = listeners.size ();
         for (int i = 0; i < n; i++) {
            Constraint l = (Constraint) listeners.elementAt (i);
            // Any failing constraint throws before the store, leaving the old value in place.
            l.check (value);
         }
      }
      this.value = value;
   }

   /**
    * Returns the value of this object.
    */
   public Expression getResult() {
      return value;
   }

   /**
    * Returns false, since the value can be reassigned.
    */
   public boolean isCacheable() {
      return false;
   }
}
