package calrira.security;

/** A Principal is a PermissionNode for the subject of a permission (who is allowed to do this) */
public interface Principal extends PermissionNode {
}
