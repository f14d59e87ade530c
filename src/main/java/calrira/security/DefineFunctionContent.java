package calrira.security;

public class DefineFunctionContent extends NamedNode implements EvalPermission {
   private static final String FUNCTION_NAME = "DefineFunction";

   public static final DefineFunctionContent INSTANCE = new DefineFunctionContent();

   private DefineFunctionContent() {
      super(FUNCTION_NAME);
   }
}
