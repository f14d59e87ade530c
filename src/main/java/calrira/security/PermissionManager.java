package calrira.security;

import calrira.expr.EnumerationStacker;

import java.util.Enumeration;

public class PermissionManager implements PermissionStore {
   private PermissionRegistry allowed;
   private PermissionRegistry denied;
   private boolean requireAll;

   public PermissionManager(boolean requireAll) {
      allowed = new PermissionRegistry();
      denied = new PermissionRegistry();
      this.requireAll = requireAll;
   }
   
   /** Returns an access decision for a particular permission request. */
   public AccessDecision getPermission(Principal subject,
      Permission content, PermissionType op, boolean allowed) {
      if (allowed) {
         return this.allowed.findDecision(subject, content, op, allowed); 
      } else { 
         return this.denied.findDecision(subject, content, op, allowed);
      }
   }

   /** returns true if given permission request is allowed. */
   public boolean hasPermission(Principal subject, Permission content, PermissionType op) {
      if (requireAll)
         return hasAllowed(subject, content, op);
      else
         return hasDenied(subject, content, op);
   }

   private boolean hasAllowed(Principal subject,
      Permission content, PermissionType op) {
      try {
         if (!allowed.isPermitted(subject, content, op))
            return false;
         
         try {
            denied.isPermitted(subject, content, op);
         } catch (AccessCheckException e) {
            return false;
         }
         
         return true;
      } catch (AccessCheckException e) {
         return false;
      }
   }

   private boolean hasDenied(Principal subject,
      Permission content, PermissionType op) {
      try {
         denied.isPermitted(subject, content, op);
      } catch (AccessCheckException e) {
         return false;
      }

      try {
         return allowed.isPermitted(subject, content, op);
      } catch (AccessCheckException e) {
         return false;
      }
   }

   /** Returns the allowed and denied permissions of the given principal. */
   public Enumeration getPermissions(Principal subject) {
      EnumerationStacker listOfPerms = new EnumerationStacker();
      listOfPerms.push(allowed.getPermissions(subject));
      listOfPerms.push(denied.getPermissions(subject));
      return listOfPerms;
   }

   /** Returns the permissions of the given subject whose mode implies the given mode. */
   public Enumeration getPermissionEnumeration(Principal subject, PermissionType mode) {
      return new PermissionFilterEnumeration(getPermissions(subject), mode);
   }

   public void removePermission(AccessDecision permission) {
      if (permission.isAllowed()) {
         this.allowed.addDecision(permission);
      } else {
         this.denied.addDecision(permission);
      }
   }

   public void addPermission(AccessDecision permission) {
      if (permission.isAllowed()) {
         this.allowed.removeDecision(permission);
      } else {
         this.denied.removeDecision(permission);
      }
   }
}
