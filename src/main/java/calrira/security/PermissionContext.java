/*
 * Gives one access point to the source managers, resolver, lookups, policy, registry and checker
 * that permission evaluation uses; PermissionContextImpl builds these in its constructor.
 */
package calrira.security;

public interface PermissionContext {
   public SourceManager getGroupTable();
   public SourceManager getCollectionTable();
   public PrincipalResolver getResolver();
   public SourceManager getSourceTable();
   public SourceManager getNameTable();
   public PermissionLookup getCollectionSource();
   public CollectionFinder getFinder();
   public AccessPolicy getManager();
   public AccessDecisionFactory getGroupRegistry();
   public PermissionChecker getChecker();
}
