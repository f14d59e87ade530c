package calrira.java;

import calrira.expr.Expression;
import calrira.expr.NullValue;

/**
 * Chooses the Calrira wrapper for a Java object: Java arrays become
 * JavaArray lists, maps become dictionaries, iterators become enumerations,
 * and every other object becomes a JavaObjectExpression whose methods can be
 * called.
 */
public class JavaObjectWrapper {

   private JavaObjectWrapper() {
   }

   /**
    * Wraps the given Java object.  Java null becomes the Calrira null value.
    * Unlike JavaMapper.toCalrira, strings and numbers are wrapped too, so
    * their Java methods stay callable.
    */
   public static Expression wrap(Object obj) {
      if (obj == null)
         return NullValue.INSTANCE;

      // Any array, including an array of primitives, becomes a JavaArray before the map and
      // iterator tests.
      if (obj.getClass().isArray())
         return new JavaArray(obj);

      JavaObject wrapped = null;

      // The map test comes first, so an object that is both a map and an iterator becomes a
      // dictionary.
      if (ClassUtils.isJavaMap(obj))
         wrapped = ClassUtils.newJavaMapWrapper(obj);
      else if (ClassUtils.isJavaIterator(obj))
         wrapped = ClassUtils.newJavaIterator(obj);

      // The special wrappers are looked up by reflection and may be unavailable.
      if (wrapped != null)
         return wrapped;

      return new JavaObjectExpression(obj);
   }
}
