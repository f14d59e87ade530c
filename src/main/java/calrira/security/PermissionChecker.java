/*
 * Checks a subject's access to a permission in a mode; failure throws AccessCheckException.
 */
package calrira.security;

public interface PermissionChecker {
   public void check(Permission content, Subject principal,
         AccessMode mode, boolean granted) throws AccessCheckException;
}
