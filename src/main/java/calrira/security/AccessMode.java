/*
 * A mode of access with a name and a symbol, and a test of whether it covers another mode.
 */
package calrira.security;

public interface AccessMode {
   public String getName();
   public String getSymbol();
   public boolean implies(AccessMode p);
}
