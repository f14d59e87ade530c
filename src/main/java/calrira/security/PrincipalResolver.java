package calrira.security;

public interface PrincipalResolver {
   public Principal resolve(String name);

}
