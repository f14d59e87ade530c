/*
 * Declares one callback, onChange, taking no arguments and returning nothing.
 */
package calrira.graphics;

public interface ChangeListener2 {
   public void onChange();

}
