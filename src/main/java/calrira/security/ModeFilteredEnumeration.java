/*
 * Wraps an enumeration of AccessDecision objects and yields, in source order, only those whose
 * mode implies the given mode. It looks one element ahead: advance runs once in the constructor
 * and again after each returned element, so hasMoreElements only checks the buffered decision. A
 * null source gives an empty enumeration.
 */
package calrira.security;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class ModeFilteredEnumeration implements Enumeration {
   private Enumeration source;
   private AccessMode mode;
   private AccessDecision nextPermission;
   
   public ModeFilteredEnumeration(Enumeration source, AccessMode mode) {
      this.source = source;
      this.mode = mode;
      advance();
   }

   public boolean hasMoreElements() {
      return nextPermission != null;
   }

   public AccessDecision nextPermission() {
      if (nextPermission == null) 
         throw new NoSuchElementException("PermissionTypeFilter.nextElement: Requested nonexistent element");
      AccessDecision permission = nextPermission;
      advance();
      return permission;
   }

   private void advance() {
      while (source != null &&
            source.hasMoreElements()) {
         // An element that is not an AccessDecision fails this cast with ClassCastException.
         AccessDecision permission = (AccessDecision) source.nextElement();
         if (permission.getMode().implies(mode)) {
            nextPermission = permission;
            return;
         }
      }
      nextPermission = null;
      // Once the source is exhausted it is dropped, so later calls to advance stop at once.
      source = null;
   }

   public Object nextElement() {
      return nextPermission();
   }
}
