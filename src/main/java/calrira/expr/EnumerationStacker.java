package calrira.expr;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * An EnumerationStacker functions as an Enumeration that returns the
 * elements of several enumerations, one after the other.
 */
public class EnumerationStacker implements Enumeration {

   private Vector stack = null;     // containing the enumerations when needed
   private int index = 0;           // tells which one is current
   private Enumeration current = null;

   /**
    * Creates an EnumerationStacker with no objects added.
    */
   public EnumerationStacker() {

   }

   /**
    * Adds a new enumeration to the end of the stack.  The first enumeration
    * added becomes the current one.  Null enumerations are ignored.
    */
   public void push(Enumeration subEnum) {
      if (subEnum == null) {
         return;
      }

      // The first non-null enumeration added becomes current; later ones wait in order.
      if (stack == null) {
         current = subEnum;
         index = 0;
         stack = new Vector(2);
      }

      stack.addElement(subEnum);

   }

   /**
    * Returns true if the current enumeration or any later one has more
    * elements.
    */
    public boolean hasMoreElements() {
      if (current == null) {
         return false;
      } else if (current.hasMoreElements()) {
         return true;
      } else {
         advance();
         // After advance, current is either null or an enumeration with elements left.
         return current != null && current.hasMoreElements();
      }
   }

   /**
    * Returns the next element of the current enumeration, or next
    * element of another enumeration if that is empty.  Throws a
    * NoSuchElementException if this call is made when there are no
    * more elements in the enumeration.
    *
    * @return the next element in the current enumeration.
    * @exception NoSuchElementException if there are no more elements.
    */
    public Object nextElement() {
       if (current == null) {
          throw new NoSuchElementException("EnumerationStacker: Requested nonexistent element");
       }

       if (current.hasMoreElements()) {
          return current.nextElement();

       } else {
          advance();
          if (current == null) {
             throw new NoSuchElementException("EnumerationStacker: Requested nonexistent element");
          } else {
             return current.nextElement();
          }
       }
    }


   /**
    * Internal procedure advances to the next enumeration, and if there
    * are no more, removes the enumerations and sets current to null.
    *
    */
   private void advance() {
      while (true) {
         if (current == null) {
            // There are no objects in the stack.
            return;
         }
         if (current.hasMoreElements()) {
            // We have an object.
            return;
         }

         // Take the finished enum off the stack.
         stack.setElementAt(null, index);

         index++;
         // Increment index to point at the next enum.
         if (index >= stack.size()) {
            // Finished with all of the enumerations.
            current = null;
            // Once every enumeration is spent the stack is dropped, so a later push starts over
            // with a new stack.
            stack = null;
            return;
         } else {
            current = (Enumeration) stack.elementAt(index);
         }
      }
   }
}
