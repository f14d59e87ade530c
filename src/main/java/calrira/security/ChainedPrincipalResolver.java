package calrira.security;

public class ChainedPrincipalResolver implements PrincipalResolver {
   private SourceManager primary;
   private SourceManager fallback;

   ChainedPrincipalResolver(SourceManager primary,
         SourceManager fallback) {
      this.primary = primary;
      this.fallback = fallback;
   }
   public Principal resolve(String name) {
      Principal result = (Principal) primary.getValue(name);
      if (result != null) return result;
      else return (Principal) fallback.getValue(name);
   }
}
