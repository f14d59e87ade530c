package calrira.expr;

/**
 * A simple implementation of the Named interface
 * (which wraps up an immutable string to implement it).
 */
public class NamedValue implements Named {
   /**
    * Set only in the constructor; no setter exists.
    */
   private String name;

   public NamedValue(String name) {
      this.name = name;
   }


   /**
    * Returns name associated with this object.
    */
   public String getName() {
      return name;
   }
}
