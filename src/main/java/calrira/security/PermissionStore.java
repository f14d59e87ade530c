package calrira.security;

import java.util.Enumeration;

public interface PermissionStore {
   public AccessDecision getPermission(Principal subject,
      Permission content, PermissionType op, boolean allowed);
   public boolean hasPermission(Principal subject, Permission content, PermissionType op);
   public Enumeration getPermissionEnumeration(Principal subject, PermissionType mode);
   public Enumeration getPermissions(Principal subject);
   public void removePermission(AccessDecision permission);
   public void addPermission(AccessDecision permission);
}
