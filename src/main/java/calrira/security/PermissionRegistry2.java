/*
 * Holds name matchers, answers key-and-operation queries, and removes or enumerates entries by
 * key.
 */
package calrira.security;

import java.util.Enumeration;

public interface PermissionRegistry2 {
   public boolean hasEntry(String key, String op);
   public void addMatcher(PermissionNameMatcher aMatcher);
   public void removeEntry(String key);
   public Enumeration getEntries();
}
