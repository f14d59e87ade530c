package calrira.security;

public class AccessException extends PermissionException {
   public AccessException(String desc) {
      super(desc);
   }
}
