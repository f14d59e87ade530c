package calrira.security;

public class CallJavaCollection extends EverythingCollection implements PermissionCollection {
   private static final String CALL_JAVA_NAME = "CallJavaCollection";

   public static final CallJavaCollection INSTANCE2 = new CallJavaCollection();
   
   private CallJavaCollection() { }

   public boolean implies(PermissionNode p) {
      if (p.getName().startsWith("callJava:"))
         return true;
      else
         return false;
   }

   public String getName() {
      return CALL_JAVA_NAME;
   }
}
