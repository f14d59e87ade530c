package calrira.security;

import java.util.Enumeration;

public interface LookupPrincipal extends Principal {
   public String lookup(String name);
   public Enumeration getNames();
}
