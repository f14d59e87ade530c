package calrira.security;

// These permissions are comparable in themselves
//    i.e. equals returns the same as implies.
public class NamedPermission implements PermissionType {
   private String name;
   private String action;

   NamedPermission(String name, String action) {
      this.name = name;
      this.action = action;
   }

   public String getName() {
      return name;
   }

   public String getAction() {
      return action;
   }

   public boolean implies(PermissionType name) {
      return this.equals(name);
   }
}
