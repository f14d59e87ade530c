/*
 * A named variable source backed by a Hashtable. get looks up a value by id, entries enumerates
 * the ids, and sourceName returns the public name field as it currently stands.
 */
package calrira.security;

import java.util.Enumeration;
import java.util.Hashtable;

public class CollectionSource implements VariableSource {
   private Hashtable collections;
   public String name;

   public CollectionSource(String name) {
      this.name = name;
      collections = new Hashtable();
   }

   public Object get(String id) {
      return collections.get(id);
   }
   
   public Enumeration entries() {
      return collections.keys();
   }

   public String sourceName() {
      return name;
   }
}
