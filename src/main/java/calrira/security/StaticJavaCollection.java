package calrira.security;

public class StaticJavaCollection extends EverythingCollection implements PermissionCollection {
   private static final String STATIC_JAVA_NAME = "StaticJavaCollection";

   public static final StaticJavaCollection INSTANCE3 = new StaticJavaCollection();
   
   private StaticJavaCollection() { }

   public boolean implies(PermissionNode p) {
      if (p.getName().startsWith(StaticJavaContent.STATIC_JAVA_PREFIX))
         return true;
      else
         return false;
   }

   public String getName() {
      return STATIC_JAVA_NAME;
   }
}
