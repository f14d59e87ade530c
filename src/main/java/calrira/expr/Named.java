package calrira.expr;

/**
 * An interface for objects that are Calrira objects and which have a
 * name associated with them.
 */
public interface Named {
   /**
    * Returns name associated with this object.
    */
   public String getName();
}
