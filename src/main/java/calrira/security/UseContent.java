package calrira.security;

public class UseContent extends NamedNode implements EvalPermission {
   private static final String USE_NAME = "Use";

   public static final UseContent INSTANCE = new UseContent();
   
   private UseContent() {
      super(USE_NAME);
   }
}
