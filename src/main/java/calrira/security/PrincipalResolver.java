package calrira.security;

public interface PrincipalResolver {
   /**
    * ChainedPrincipalResolver returns its fallback's answer whenever its primary yields null.
    */
   public Subject resolve(String name);

}
