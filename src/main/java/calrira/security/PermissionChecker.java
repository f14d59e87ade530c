package calrira.security;

public interface PermissionChecker {
   public void check(Permission content, Principal principal,
         PermissionType typeless, boolean granted) throws SecurityCheckException;
}
