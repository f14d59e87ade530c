package calrira.security;

import java.util.Enumeration;

public class EverythingCollection extends AbstractGroup implements PermissionCollection {
   private static final String EVERYTHING_NAME = "EVERYTHING";

   public static final EverythingCollection INSTANCE = new EverythingCollection();

   protected EverythingCollection() {
      super();
   }

   public boolean equals(Object o) {
      // only our one instance matters
      return this == o;
   }

   public String getName() {
      return EVERYTHING_NAME;
   }

   public Enumeration getMembers() {
      return null;
   }

   public Enumeration getSubgroups() {
      return null;
   } 
}
