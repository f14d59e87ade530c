/*
 * Indexes access decisions by content name, each name mapping to a Vector of distinct decisions in
 * insertion order. add and remove never leave an empty Vector stored, which the whole-table scan
 * and PrincipalEnumeration rely on when they treat element 0 as a Vector's representative. Lookups
 * either read one name's Vector or walk all Vectors. Scans that hit an index error from a
 * shrinking Vector log it and report no match.
 */
package calrira.security;

import calrira.errors.ErrorCategories;
import calrira.errors.ErrorLevels;
import calrira.errors.ErrorLogger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

class PermissionTable {
   private Hashtable entries;

   public PermissionTable() {
      entries = new Hashtable(100, 0.75f);
   }

   /**
    * Appends newP unless an equal decision is already in the name's Vector, so a repeated add does
    * nothing. A new name gets a one-element Vector, never an empty one.
    */
   public void add(String name, AccessDecision newP) {
      Vector v = (Vector) entries.get(name);
      if (v != null) {
         // already exists
         if (v.contains(newP)) {
            // already in vector
            return;
         } else {
            v.addElement(newP);
         }
      } else {
         // new
         v = new Vector(1);
         v.addElement(newP);
         entries.put(name, v);
      }
   }

   /**
    * Returns the first decision under contentName, in insertion order, that matches the subject,
    * then the permission, then the mode, then the allowed flag. It returns null if the name is
    * absent or nothing matches. With [d1, d2], where d1 fails only the mode test, d2 is returned.
    */
   public AccessDecision findDecision(String contentName,
      Subject subject, Permission content, AccessMode op,
      boolean allowed) {
      
      Vector v = (Vector) entries.get(contentName);
      if (v == null) return null;
      // The size is read once, so a removal during the scan makes elementAt run past the end; the
      // catch logs that and null is returned.
      int vSize = v.size();
      try {
         for (int i = 0; i < vSize; i++) {
            AccessDecision p = (AccessDecision) v.elementAt(i);
            if (p.matchesSubject(subject)) {
               if (p.matchesPermission(content)) {
                  if (p.matchesMode(op)) {
                     if (p.matchesAllowed(allowed)) {
                        return p;
                     }
                  }
               }
            }
         }
      } catch (ArrayIndexOutOfBoundsException e) {
         ErrorLogger.log("CalriraPermissionManager.PermissionTable.getPermission",
            ErrorLevels.WARNING,
            ErrorCategories.SECURITY_CODE,
            "CalriraPermissionManager.PermissionTable.getPermission: " +
            "Concurrent modification.");
      }
      return null;
   }

   /**
    * Returns true whenever the name is present, even if permission was not in its Vector. The name
    * is dropped once its Vector empties.
    */
   public boolean remove(String name, AccessDecision permission) {
      if (entries.containsKey(name)) {
         Vector v = (Vector) entries.get(name);
         v.removeElement(permission);
         if (v.size() == 0)
            entries.remove(name);
         return true;
      } else {
         return false;
      }
   }

   /** For the given ContentExpression, return the enumeration of permissions
    *  that apply to that ContentExpression.
    */
   public Enumeration getPermissions(String contentName) {
      // The enumeration runs over the live Vector; an unknown name gives null, not an empty
      // enumeration.
      Vector v = (Vector) entries.get(contentName);
      if (v != null) {
         return v.elements();
      }
      return null;
   }

   /**
    * True as soon as any decision under contentName evaluates true. An unknown name, no match, or
    * an index error all give false; AccessCheckException from evaluate propagates.
    */
   public boolean isPermitted(String contentName,
      Subject subject, Permission content, AccessMode op) throws AccessCheckException {
      
      Vector v = (Vector) entries.get(contentName);
      if (v == null) return false;
      int vSize = v.size();
      try {
         for (int i = 0; i < vSize; i++) {
            AccessDecision p = (AccessDecision) v.elementAt(i);
            if (p.evaluate(subject, content, op))
               return true;
         }
      } catch (ArrayIndexOutOfBoundsException e) {
         ErrorLogger.log("CalriraPermissionManager.PermissionTable.hasPermission",
            ErrorLevels.WARNING,
            ErrorCategories.SECURITY_CODE,
            "CalriraPermissionManager.PermissionTable.hasPermission: " +
            "Concurrent modification.");
      }
      return false;
   }

   /**
    * Searches every name instead of one. A Vector is tried only when its first decision's
    * permission implies content, assuming its decisions share that permission; each decision is
    * then evaluated until one returns true.
    */
   public boolean isPermitted(Subject subject,
         Permission content, AccessMode op) throws AccessCheckException {
      Enumeration hashEntries = entries.elements();

      while (hashEntries.hasMoreElements()) {
         Vector v = (Vector) hashEntries.nextElement();
         // Element 0 exists because add and remove never leave an empty Vector.
         AccessDecision p = (AccessDecision) v.elementAt(0);
         if (p == null) continue;
         Target pn = p.getPermission();
         if (pn == null) continue;
         if (pn.implies(content)) {
            int vSize = v.size();
            try {
               for (int i = 0; i < vSize; i++) {
                  p = (AccessDecision) v.elementAt(i);
                  if (p.evaluate(subject, content, op)) {
                     p = null;                     
                     hashEntries = null;
                     return true;
                  }
               }
            } catch (ArrayIndexOutOfBoundsException e) {
               // An index error abandons only this Vector; the scan goes on with the next name.
               ErrorLogger.log(
                  "CalriraPermissionManager.PermissionTable.hasPermissionAnywhere",
                  ErrorLevels.WARNING,
                  ErrorCategories.SECURITY_CODE,
                  "CalriraPermissionManager.PermissionTable.hasPermissionAnywhere: " +
                  "Concurrent modification.");
            }
         } // end if p implies content
      } // end while more table entries.
      hashEntries = null;
      return false;
   }

   /**
    * Lazily yields every decision in each Vector whose first decision's subject implies the
    * principal. advance precomputes the next element, so hasMoreElements only checks it. With
    * Vectors [a1, a2] matching and [b1] not, it yields a1 and a2, then ends.
    */
   private class PrincipalEnumeration implements Enumeration {
      private Enumeration entries;
      private Subject principal;
      private AccessDecision nextPermission;
      private Vector currentVector;
      private int index;

      public PrincipalEnumeration(Subject principal) {
         this.principal = principal;
         entries = PermissionTable.this.entries.elements();
         currentVector = null;
         index = -1;
         advance();
      }

      public boolean hasMoreElements() {
         return nextPermission != null;
      }
      public AccessDecision nextPermission() {
         if (nextPermission == null)
            throw new NoSuchElementException("CalriraPermissionManager.PermissionTable.PrincipalEnumeration: Requested nonexistent element");
         AccessDecision permission = nextPermission;
         advance();
         return permission;
      }

      private void advance() {
         // entries is nulled once exhausted, so later calls stop at once.
         if (entries == null) {
            nextPermission = null;
            currentVector = null;
            return;
         }

         // the loop is only left through the returns inside it
         int loop = 0;

         do {
            // loop if there is a current vector that hasn't been used up.
            if (currentVector != null) {
               if (index < currentVector.size()) {
                  nextPermission = (AccessDecision)
                        currentVector.elementAt(index++);
                  return;
               } else {
                  currentVector = null;
               }
            }

            // try to load the next Enumeration entry. 
            if (! entries.hasMoreElements()) {
               // no next one, finish out.
               currentVector = null;
               entries = null;
               nextPermission = null;
               return;
            }
            currentVector = (Vector) entries.nextElement();
            if (currentVector == null || currentVector.size() < 1) {
               currentVector = null;
            } else {
               // check this vector against this principal
               AccessDecision trialDecision =
                  (AccessDecision) currentVector.elementAt(0);
               // Only the first decision's subject is tested, so the whole Vector is taken or
               // skipped on that test.
               if (trialDecision.getSubject().implies(principal)) {
                  // This one is ours.
                  index = 0;
               } else {
                  currentVector = null;
               }
            }
         } while (loop == 0);
      }

      public Object nextElement() {
         return nextPermission();
      }
   } // end PrincipalEnumeration.

   Enumeration getPermissions(Subject principal) {
      return new PrincipalEnumeration(principal);
   }
}
