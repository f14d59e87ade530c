package calrira.security;

public interface PermissionNode extends Named {
   public boolean isLeaf();

   public boolean implies(PermissionNode path);
}
