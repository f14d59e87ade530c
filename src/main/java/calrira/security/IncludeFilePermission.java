/*
 * A single shared evaluation permission named "Use", available only as INSTANCE because the
 * constructor is private.
 */
package calrira.security;

public class IncludeFilePermission extends NamedNode implements EvalPermission {
   private static final String USE_NAME = "Use";

   public static final IncludeFilePermission INSTANCE = new IncludeFilePermission();
   
   private IncludeFilePermission() {
      super(USE_NAME);
   }
}
