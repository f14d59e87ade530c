package calrira.security;

// These permissions are comparable in themselves
//    i.e. equals returns the same as implies.
public class AccessModeImpl implements AccessMode {
   private String name;
   private String action;

   AccessModeImpl(String name, String action) {
      this.name = name;
      this.action = action;
   }

   public String getName() {
      return name;
   }

   public String getSymbol() {
      return action;
   }

   public boolean implies(AccessMode name) {
      return this.equals(name);
   }
}
