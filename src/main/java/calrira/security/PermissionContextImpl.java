/*
 * Builds the default permission context. It creates four composite source managers, seeds two of
 * them with the built-in group and collection sources, layers a resolver and a lookup over them,
 * and adds a DefaultAccessPolicy. The getters return these fields.
 */
package calrira.security;

public class PermissionContextImpl implements PermissionContext {
   private SourceManager groupTable;
   private SourceManager principalTable;
   private PrincipalResolver resolver;
   private SourceManager collectionTable;
   private SourceManager sourceTable;
   private PermissionLookup collectionFinder;
   private CollectionFinder collectionSource = null;
   private AccessPolicy permissionManager;
   private AccessDecisionFactory groupRegistry = null;
   private PermissionChecker checker = null;

   public PermissionContextImpl() {
      groupTable = new CompositeSourceManager();
      principalTable = new CompositeSourceManager();
      principalTable.addSource(new MagicGroupSource());
      // Names resolve against principalTable, which holds the EVERYONE group, before groupTable.
      resolver = new ChainedPrincipalResolver(principalTable, groupTable);
      collectionTable = new CompositeSourceManager();
      sourceTable = new CompositeSourceManager();
      sourceTable.addSource(new MagicCollectionSource());
      // sourceTable, which holds the built-in collection, is passed first and collectionTable
      // second.
      collectionFinder = new CompositePermissionLookup(sourceTable,
         collectionTable);
      permissionManager = new DefaultAccessPolicy(true);
   }

   public SourceManager getGroupTable() {
      return groupTable;
   }
   /**
    * Returns principalTable, the manager seeded with MagicGroupSource; getSourceTable returns
    * collectionTable and getNameTable returns sourceTable.
    */
   public SourceManager getCollectionTable() {
      return principalTable;
   }
   public PrincipalResolver getResolver() {
      return resolver;
   }
   public SourceManager getSourceTable() {
      return collectionTable;
   }
   public SourceManager getNameTable() {
      return sourceTable;
   }
   public PermissionLookup getCollectionSource() {
      return collectionFinder;
   }
   public CollectionFinder getFinder() {
      return collectionSource;
   }
   public AccessPolicy getManager() {
      return permissionManager;
   }
   public AccessDecisionFactory getGroupRegistry() {
      return groupRegistry;
   }
   public PermissionChecker getChecker() {
      return checker;
   }
}
