/*
 * Finds a permission collection by name. Lookup may fail with an access-check or a policy
 * exception.
 */
package calrira.security;

public interface CollectionFinder {
   public PermissionCollection findCollection(String name) 
      throws AccessCheckException, SecurityPolicyException;
}
