/*
 * A permission named by the given content with the "staticJava:" prefix before it.
 */
package calrira.security;

public class StaticFieldPermission extends NamedNode implements Permission {
   public static final String STATIC_JAVA_PREFIX = "staticJava:";
   public StaticFieldPermission(String content) {
      super(STATIC_JAVA_PREFIX + content);
   }
}
