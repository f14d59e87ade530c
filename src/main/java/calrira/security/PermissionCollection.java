/*
 * A permission that is also an expression group, with members and subgroups to enumerate.
 */
package calrira.security;

import java.util.Enumeration;

public interface PermissionCollection extends Permission, ExpressionGroup {
   public Enumeration getMembers();
   public Enumeration getSubgroups();
}
