package calrira.rewrite;

import calrira.expr.Environment;

/** This is the interface for guard expressions as represented in the
 *  backtracking match code.
 */
public interface Guard {

  /** Return whether the guard is true. */
  public boolean isSatisfied( Environment env );

  /** Return a human-readable string describing this guard.  Mostly
   *  for debugging and development purposes.
   */
  public String describe();
}
