/*
 * A single shared evaluation permission named "DefineFunction"; the private constructor leaves
 * INSTANCE as its only object.
 */
package calrira.security;

public class DefineFunctionsPermission extends NamedNode implements EvalPermission {
   private static final String FUNCTION_NAME = "DefineFunction";

   public static final DefineFunctionsPermission INSTANCE = new DefineFunctionsPermission();

   private DefineFunctionsPermission() {
      super(FUNCTION_NAME);
   }
}
