/*
 * The single group named "EVERYONE": one shared instance, equal only to itself. Its inherited
 * implies accepts any target, and its member and subgroup enumerations are null.
 */
package calrira.security;

import java.util.Enumeration;

public class EveryoneGroup extends AbstractGroup implements GroupPrincipal {
   private static final String EVERYONE_NAME = "EVERYONE";

   public static final EveryoneGroup INSTANCE = new EveryoneGroup();

   private EveryoneGroup() {
      super();
   }

   public boolean equals(Object o) {
      // only our one instance matters
      return this == o;
   }

   public String getName() {
      return EVERYONE_NAME;
   }

   public Enumeration getMembers() {
      return null;
   }

   public Enumeration getSubgroups() {
      return null;
   } 
}
