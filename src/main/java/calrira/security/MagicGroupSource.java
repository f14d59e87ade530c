/*
 * A fixed variable source that holds EveryoneGroup.INSTANCE under the name "EVERYONE". get
 * delegates to getGroup, which casts to GroupPrincipal, and entries lists the stored names.
 */
package calrira.security;

import calrira.expr.Named;

import java.util.Enumeration;
import java.util.Hashtable;

class MagicGroupSource implements VariableSource {

   private static final String SOURCE_NAME = "MagicGroupSource";

   private Hashtable groups;

   public MagicGroupSource() {
      groups = new Hashtable(5);
      {
         Named everyone = EveryoneGroup.INSTANCE;
         groups.put(everyone.getName(), everyone);
      }
   }

   /**
    * Returns null for any id other than the seeded name.
    */
   public GroupPrincipal getGroup(String id) {
      return (GroupPrincipal) groups.get(id);
   }
   
   public Enumeration entries() {
      return groups.keys();
   }

   public String sourceName() {
      return SOURCE_NAME;
   }

   public Object get(String id) {
      return getGroup(id);
   }
}
