package calrira.security;

import java.util.Enumeration;

/** A GroupPrincipal is a collection of Principals (who may do this) */
public interface GroupPrincipal extends Subject {
   /**
    * Either may be null; EveryoneGroup returns null for both.
    */
   public Enumeration getMembers();
   public Enumeration getSubgroups();
}
