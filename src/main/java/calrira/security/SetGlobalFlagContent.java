package calrira.security;

public class SetGlobalFlagContent extends NamedNode implements EvalPermission {
   private static final String FLAG_NAME = "SetGlobalFlag";

   public static final SetGlobalFlagContent INSTANCE = new SetGlobalFlagContent();

   private SetGlobalFlagContent() {
      super(FLAG_NAME);
   }
}
