package calrira.security;

import java.util.Hashtable;

public class MutableNamedPermission extends NamedPermission {
   private Hashtable extraNames;
   MutableNamedPermission(String name, String action) {
      super(name, action);
      extraNames = null;
   }
   void addImplied(PermissionType newName) {
      if (extraNames == null) {
         extraNames = new Hashtable(5, 0.75f);
      }
      extraNames.put(newName, newName);
   }

   public boolean implies(PermissionType name) {
      if (super.implies(name)) return true;
      if (extraNames != null) return extraNames.containsKey(name);
      return false;
   }
}
