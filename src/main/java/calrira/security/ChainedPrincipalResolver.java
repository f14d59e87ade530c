/*
 * Resolves a principal name by asking the primary source manager, and the fallback only when the
 * primary returns null. A non-Subject value from either one fails the cast.
 */
package calrira.security;

public class ChainedPrincipalResolver implements PrincipalResolver {
   private SourceManager primary;
   private SourceManager fallback;

   ChainedPrincipalResolver(SourceManager primary,
         SourceManager fallback) {
      this.primary = primary;
      this.fallback = fallback;
   }
   public Subject resolve(String name) {
      Subject result = (Subject) primary.getValue(name);
      if (result != null) return result;
      else return (Subject) fallback.getValue(name);
   }
}
