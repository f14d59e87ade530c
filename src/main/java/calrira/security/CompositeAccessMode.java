/*
 * An access mode that implies itself, through the equality test of AccessModeImpl, and also every
 * mode added with include. The table of included modes is created on the first include, so a mode
 * with no includes implies only itself.
 */
package calrira.security;

import java.util.Hashtable;

public class CompositeAccessMode extends AccessModeImpl {
   private Hashtable includedModes;
   CompositeAccessMode(String name, String symbol) {
      super(name, symbol);
      includedModes = null;
   }
   void include(AccessMode mode) {
      if (includedModes == null) {
         includedModes = new Hashtable(5, 0.75f);
      }
      includedModes.put(mode, mode);
   }

   public boolean implies(AccessMode mode) {
      if (super.implies(mode)) return true;
      if (includedModes != null) return includedModes.containsKey(mode);
      return false;
   }
}
