/*
 * Decides by name whether a principal matches an operation; getName identifies the matcher.
 */
package calrira.security;

public interface PermissionNameMatcher {
   public boolean matches(String principal, String operation);
   public String getName();
}
