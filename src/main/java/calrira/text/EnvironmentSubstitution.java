package calrira.text;

import calrira.expr.Environment;

/**
 * A regular-expression substitution that needs the current environment to
 * produce its replacement text.  MatchExpression hands it the environment
 * before the substitution runs.
 */
public interface EnvironmentSubstitution extends org.apache.oro.text.regex.Substitution {

  /** Sets the environment used by the following substitutions. */
  public void setEnvironment(Environment env);
}
