package calrira.security;

public class Permission2 implements AccessDecision {
   private Principal principal;
   private Permission content;
   private PermissionType type;
   private boolean granted;

   public Permission2(Permission content, Principal principal,
         PermissionType type, boolean granted) {
      this.content = content;
      this.principal = principal;
      this.type = type;
      this.granted = granted;
   }

   public Principal getSubject() {
      return principal;
   }
   public Permission getPermission() {
      return content;
   }
   public PermissionType getMode() {
      return type;
   }
   public boolean isAllowed() {
      return granted;
   }

   public boolean matchesPrincipal(Principal name) {
      return principal.equals(name);
   }
   public boolean matchesContent(Permission name) {
      return content.equals(name);
   }
   public boolean matchesType(PermissionType name) {
      return type.equals(name);
   }
   public boolean matchesGrant(boolean name) {
      return granted == name;
   }
   public boolean matches(AccessDecision compPermission) {
      return matchesPrincipal(compPermission.getSubject())
         && matchesContent(compPermission.getPermission())
         && matchesType(compPermission.getMode())
         && matchesGrant(compPermission.isAllowed());
   }
   public boolean evaluate(Principal subject, Permission content, PermissionType type)
      throws AccessCheckException {
      if (matchesPrincipal(subject)
         && matchesContent(content)
         && matchesType(type)) {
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
