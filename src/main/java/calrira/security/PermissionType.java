package calrira.security;

public interface PermissionType {
   public String getName();
   public String getAction();
   public boolean implies(PermissionType p);
}
