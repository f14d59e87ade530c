/*
 * A single shared evaluation permission named "SetGlobalFlag", reachable only through INSTANCE
 * because the constructor is private.
 */
package calrira.security;

public class GlobalFlagsPermission extends NamedNode implements EvalPermission {
   private static final String FLAG_NAME = "SetGlobalFlag";

   public static final GlobalFlagsPermission INSTANCE = new GlobalFlagsPermission();

   private GlobalFlagsPermission() {
      super(FLAG_NAME);
   }
}
