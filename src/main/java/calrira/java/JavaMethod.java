package calrira.java;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Wraps one java.lang.reflect.Method of a class, together with the
 * function definition that calls it.
 */
public class JavaMethod {
   private Method method;

   /** The definition that calls this method, made on first request. */
   private JavaFunctionDefinition definition;

   /**
    * Definitions of methods that override this one in accessible base
    * classes or interfaces, keyed by their Method; filled when a call on a
    * non-public class had to go through one of them.
    */
   private Hashtable overrides;

   public JavaMethod(Method method) {
      this.method = method;
   }

   /** Returns the wrapped Java method. */
   public Method getMethod() {
      return method;
   }

   /**
    * Returns a function definition that calls this method.  The same
    * definition is returned on every call.
    */
   public synchronized JavaFunctionDefinition createDefinition() {
      // Synchronized so that callers on several threads all get the same definition, which is made
      // once, on the first call.
      if (definition == null)
         definition = new JavaFunctionDefinition(this);
      return definition;
   }

   /**
    * Remembers the definition through which this method could be called.
    */
   public synchronized void addOverride(Method m, JavaFunctionDefinition def) {
      // The table is made only for the first override. A second definition for the same Method
      // replaces the first, and Hashtable refuses null keys and values.
      if (overrides == null)
         overrides = new Hashtable(2);
      overrides.put(m, def);
   }

   public String toString() {
      return method.toString();
   }
}
