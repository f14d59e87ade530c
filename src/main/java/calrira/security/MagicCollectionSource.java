/*
 * A fixed variable source that holds CollectionBase.INSTANCE under that object's own name. get
 * delegates to getCollection, whose cast assumes every stored value is a PermissionCollection, and
 * entries lists the stored names.
 */
package calrira.security;

import calrira.expr.Named;

import java.util.Enumeration;
import java.util.Hashtable;

class MagicCollectionSource implements VariableSource {

   private static final String SOURCE_NAME = "MagicCollectionSource";

   private Hashtable collections;

   public MagicCollectionSource() {
      collections = new Hashtable(5);
      {
         Named everything = CollectionBase.INSTANCE;
         collections.put(everything.getName(), everything);
      }
   }

   public PermissionCollection getCollection(String id) {
      return (PermissionCollection) collections.get(id);
   }
   
   public Enumeration entries() {
      return collections.keys();
   }

   public String sourceName() {
      return SOURCE_NAME;
   }

   public Object get(String id) {
      return getCollection(id);
   }
}
