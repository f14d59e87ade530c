/*
 * Defines a single shared permission collection that claims every target whose name starts with
 * the static-field permission prefix; the private constructor keeps other classes from creating
 * more.
 */
package calrira.security;

public class JavaClassCollection extends CollectionBase implements PermissionCollection {
   private static final String STATIC_JAVA_NAME = "JavaClassCollection";

   public static final JavaClassCollection INSTANCE = new JavaClassCollection();
   
   private JavaClassCollection() { }

   public boolean matches(Target p) {
      if (p.getName().startsWith(StaticFieldPermission.STATIC_JAVA_PREFIX))
         return true;
      else
         return false;
   }

   public String getName() {
      return STATIC_JAVA_NAME;
   }
}
