package calrira.security;

public class WildcardPrincipal implements PermissionType {
   private static String ALL_NAME = "ALL";
   private static String WILDCARD_NAME = "*";
   private static final WildcardPrincipal INSTANCE = new WildcardPrincipal();
   
   private WildcardPrincipal() {
   }
   public static PermissionType getInstance() {
      return INSTANCE;
   }

   public String getName() {
      return ALL_NAME;
   }

   public String getAction() {
      return WILDCARD_NAME;
   }

   public boolean implies(PermissionType name) {
      return true;
   }
}
