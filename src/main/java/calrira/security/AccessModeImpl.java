package calrira.security;

// These permissions are comparable in themselves
//    i.e. equals returns the same as implies.
public class AccessModeImpl implements AccessMode {
   private String name;
   private String symbol;

   AccessModeImpl(String name, String symbol) {
      this.name = name;
      this.symbol = symbol;
   }

   public String getName() {
      return name;
   }

   public String getSymbol() {
      return symbol;
   }

   public boolean implies(AccessMode mode) {
      // AccessModeImpl does not override equals, so a mode implies only the same instance unless a
      // subclass overrides equals.
      return this.equals(mode);
   }
}
