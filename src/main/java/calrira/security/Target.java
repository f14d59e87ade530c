/*
 * Named entities in permission rules, matched by implication rather than by equality.
 */
package calrira.security;

import calrira.expr.Named;

public interface Target extends Named {
   public boolean isGroup();

   public boolean implies(Target target);
}
