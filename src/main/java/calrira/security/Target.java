package calrira.security;

public interface Target extends Named {
   public boolean isGroup();

   public boolean implies(Target target);
}
