/*
 * Records one access rule: a subject, a permission and a mode, each matched by implication, plus
 * whether access is allowed. evaluate applies the rule to a request: if all three parts match, it
 * returns true for a grant and throws AccessCheckException for a denial; otherwise it returns
 * false, meaning the rule does not cover the request.
 */
package calrira.security;

public class PermissionDecision implements AccessDecision {
   private Subject principal;
   private Permission content;
   private AccessMode type;
   private boolean granted;

   public PermissionDecision(Permission content, Subject principal,
         AccessMode type, boolean granted) {
      this.content = content;
      this.principal = principal;
      this.type = type;
      this.granted = granted;
   }

   public Subject getSubject() {
      return principal;
   }
   public Permission getPermission() {
      return content;
   }
   public AccessMode getMode() {
      return type;
   }
   public boolean isAllowed() {
      return granted;
   }

   /**
    * The direction matters: this decision's subject must imply the argument, not the reverse.
    */
   public boolean matchesSubject(Subject subject) {
      return principal.implies(subject);
   }
   public boolean matchesPermission(Permission permission) {
      return content.implies(permission);
   }
   public boolean matchesMode(AccessMode mode) {
      return type.implies(mode);
   }
   public boolean matchesAllowed(boolean isAllowed) {
      return granted == isAllowed;
   }
   /**
    * Compares two rules rather than a rule and a request: each of this rule's parts must imply the
    * other's, and the allowed flags must be equal.
    */
   public boolean matches(AccessDecision decision) {
      return matchesSubject(decision.getSubject())
         && matchesPermission(decision.getPermission())
         && matchesMode(decision.getMode())
         && matchesAllowed(decision.isAllowed());
   }
   public boolean evaluate(Subject subject, Permission permission, AccessMode mode)
      throws AccessCheckException {
      if (matchesSubject(subject)
         && matchesPermission(permission)
         && matchesMode(mode)) {
         if (granted) return true;
         else throw new AccessCheckException("Permission Denied, Principal=" +
                  subject.getName() +
                  " Content=" +
                  permission.getName() +
                  " PermissionType=" + 
                  this.type.getName());
      }
      return false;
   }
}
