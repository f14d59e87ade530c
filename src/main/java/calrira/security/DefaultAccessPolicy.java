/*
 * Keeps allowed and denied decisions in two registries. Add and remove choose the registry by each
 * decision's isAllowed flag; findDecision chooses it by the caller's flag. isPermitted checks the
 * registries in an order fixed at construction, and an AccessCheckException from either registry
 * means the request is refused. The permission listings join the results of both registries in one
 * EnumerationStacker.
 */
package calrira.security;

import calrira.expr.EnumerationStacker;

import java.util.Enumeration;

public class DefaultAccessPolicy implements AccessPolicy {
   private PermissionRegistry allowed;
   private PermissionRegistry denied;
   /**
    * When true, the allowed registry is asked first; when false, the denied registry is asked
    * first.
    */
   private boolean requireAll;

   public DefaultAccessPolicy(boolean requireAll) {
      allowed = new PermissionRegistry();
      denied = new PermissionRegistry();
      this.requireAll = requireAll;
   }
   
   /** Returns an access decision for a particular permission request. */
   public AccessDecision findDecision(Subject subject,
      Permission content, AccessMode op, boolean allowed) {
      if (allowed) {
         return this.allowed.findDecision(subject, content, op, allowed); 
      } else { 
         return this.denied.findDecision(subject, content, op, allowed);
      }
   }

   /** returns true if given permission request is allowed. */
   public boolean isPermitted(Subject subject, Permission content, AccessMode op) {
      if (requireAll)
         return hasAllowed(subject, content, op);
      else
         return hasDenied(subject, content, op);
   }

   private boolean hasAllowed(Subject subject,
      Permission content, AccessMode op) {
      try {
         if (!allowed.isPermitted(subject, content, op))
            return false;
         
         // Reached only when the allowed registry grants. The denied registry refuses here only by
         // throwing; the boolean it returns is not looked at.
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

   private boolean hasDenied(Subject subject,
      Permission content, AccessMode op) {
      // The denied registry goes first: an exception from it returns false before the allowed
      // registry is asked, and otherwise the allowed registry's answer decides.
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
   public Enumeration getPermissions(Subject subject) {
      // Both registries' enumerations are pushed onto one stacker, so callers see allowed and
      // denied permissions through a single enumeration.
      EnumerationStacker listOfPerms = new EnumerationStacker();
      listOfPerms.push(allowed.getPermissions(subject));
      listOfPerms.push(denied.getPermissions(subject));
      return listOfPerms;
   }

   /** Returns the permissions of the given subject whose mode implies the given mode. */
   public Enumeration getPermissionsForMode(Subject subject, AccessMode mode) {
      return new ModeFilteredEnumeration(getPermissions(subject), mode);
   }

   public void addDecision(AccessDecision permission) {
      if (permission.isAllowed()) {
         this.allowed.addDecision(permission);
      } else {
         this.denied.addDecision(permission);
      }
   }

   public void removeDecision(AccessDecision permission) {
      if (permission.isAllowed()) {
         this.allowed.removeDecision(permission);
      } else {
         this.denied.removeDecision(permission);
      }
   }
}
