package calrira.security;

public interface PermissionChecker {
   public void check(Permission content, Subject principal,
         AccessMode typeless, boolean granted) throws AccessCheckException;
}
