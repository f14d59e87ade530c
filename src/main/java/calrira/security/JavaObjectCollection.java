/*
 * Defines a single shared permission collection that claims every target whose name starts with
 * the call-Java permission prefix; the private constructor keeps other classes from creating more.
 */
package calrira.security;

public class JavaObjectCollection extends CollectionBase implements PermissionCollection {
   private static final String CALL_JAVA_NAME = "JavaObjectCollection";

   public static final JavaObjectCollection INSTANCE = new JavaObjectCollection();
   
   private JavaObjectCollection() { }

   public boolean matches(Target p) {
      if (p.getName().startsWith(CallJavaPermission.CALL_JAVA_PREFIX))
         return true;
      else
         return false;
   }

   public String getName() {
      return CALL_JAVA_NAME;
   }
}
