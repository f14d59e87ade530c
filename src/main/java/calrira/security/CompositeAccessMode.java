package calrira.security;

import java.util.Hashtable;

public class CompositeAccessMode extends AccessModeImpl {
   private Hashtable extraNames;
   CompositeAccessMode(String name, String symbol) {
      super(name, symbol);
      extraNames = null;
   }
   void include(AccessMode newName) {
      if (extraNames == null) {
         extraNames = new Hashtable(5, 0.75f);
      }
      extraNames.put(newName, newName);
   }

   public boolean implies(AccessMode name) {
      if (super.implies(name)) return true;
      if (extraNames != null) return extraNames.containsKey(name);
      return false;
   }
}
