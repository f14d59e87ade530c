/*
 * One shared mode named ALL, with symbol *, whose implies returns true for any mode it is given.
 * The private constructor makes defaultMode always return the same instance.
 */
package calrira.security;

public class AccessModeFactory implements AccessMode {
   private static String ALL_NAME = "ALL";
   private static String WILDCARD_NAME = "*";
   private static final AccessModeFactory INSTANCE = new AccessModeFactory();
   
   private AccessModeFactory() {
   }
   public static AccessMode defaultMode() {
      return INSTANCE;
   }

   public String getName() {
      return ALL_NAME;
   }

   public String getSymbol() {
      return WILDCARD_NAME;
   }

   public boolean implies(AccessMode mode) {
      return true;
   }
}
