package calrira.java;

import calrira.expr.Expression;
import calrira.userclass.ObjectValue;

/**
 * A Calrira value that stands for a Java object.  Its methods are the
 * public methods of the object's class, and its instance frame holds the
 * object's public fields.
 */
public interface JavaObject extends ObjectValue, Expression {

   /**
    * Returns the wrapped Java object (for a JavaArray, the Java array).
    */
   public Object getObject();
}
