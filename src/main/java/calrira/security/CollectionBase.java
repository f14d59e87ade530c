package calrira.security;

import java.util.Enumeration;

public class CollectionBase extends AbstractGroup implements PermissionCollection {
   private static final String EVERYTHING_NAME = "EVERYTHING";

   /**
    * The single shared instance, named EVERYTHING.
    */
   public static final CollectionBase INSTANCE = new CollectionBase();

   protected CollectionBase() {
      super();
   }

   /**
    * Only the same instance is equal.
    */
   public boolean equals(Object o) {
      // only our one instance matters
      return this == o;
   }

   public String getName() {
      return EVERYTHING_NAME;
   }

   public Enumeration getMembers() {
      // Returns null, not an empty enumeration, so callers must check for null.
      return null;
   }

   public Enumeration getSubgroups() {
      return null;
   } 

   /** Returns true if n belongs to this collection; this base collection holds every target. */
   public boolean matches(Target n) {
      // Every target matches, so this collection implies everything.
      return true;
   }

   /** A collection implies exactly the targets that belong to it. */
   public boolean implies(Target n) {
      return matches(n);
   }
}
