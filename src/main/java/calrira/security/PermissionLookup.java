package calrira.security;

/****************************************************************************
 * An interface which can get specific Permission objects.
 ****************************************************************************/

public interface PermissionLookup {
    /** Returns the Permission that matches the given name. */
    public Permission lookup(String name);
}
