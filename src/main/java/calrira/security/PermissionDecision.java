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

   public boolean matchesSubject(Subject name) {
      return principal.implies(name);
   }
   public boolean matchesPermission(Permission name) {
      return content.implies(name);
   }
   public boolean matchesMode(AccessMode name) {
      return type.implies(name);
   }
   public boolean matchesAllowed(boolean name) {
      return granted == name;
   }
   public boolean matches(AccessDecision compPermission) {
      return matchesSubject(compPermission.getSubject())
         && matchesPermission(compPermission.getPermission())
         && matchesMode(compPermission.getMode())
         && matchesAllowed(compPermission.isAllowed());
   }
   public boolean evaluate(Subject subject, Permission content, AccessMode type)
      throws AccessCheckException {
      if (matchesSubject(subject)
         && matchesPermission(content)
         && matchesMode(type)) {
         if (granted) return true;
         else throw new AccessCheckException("Permission Denied, Principal=" +
                  subject.getName() +
                  " Content=" +
                  content.getName() +
                  " PermissionType=" + 
                  this.type.getName());
      }
      return false;
   }
}
