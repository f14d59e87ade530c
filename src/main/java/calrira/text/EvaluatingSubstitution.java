package calrira.text;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.security.ResourceLoader;
import calrira.security.WebUserPolicy;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Substitution;

/**
 * The replacement of a substitution with the "e" modifier.  For each match,
 * the group references ($1, $2, ...) in the replacement are filled in first,
 * and the resulting text is then evaluated as a Calrira expression; the
 * value (a string as it is, anything else formatted) replaces the match.
 * <p>
 * The matched text may come from anywhere, so the expression is evaluated
 * under the restrictive security policy, as eval[] does.
 */
public class EvaluatingSubstitution implements EnvironmentSubstitution {

  /** Fills the group references into the expression text. */
  private Perl5Substitution interpolator;

  /** The text of the replacement expression, for messages. */
  private String expression;

  private Environment env;

  public EvaluatingSubstitution(String expression) {
    this.expression = expression;
    // INTERPOLATE_ALL fills every $n group reference before the text is evaluated.
    interpolator = new Perl5Substitution(expression, Perl5Substitution.INTERPOLATE_ALL);
  }


  public void setEnvironment(Environment env) {
    this.env = env;
  }


  public void appendSubstitution(StringBuffer appendBuffer, MatchResult match,
                                 int substitutionCount, PatternMatcherInput originalInput,
                                 PatternMatcher matcher, Pattern pattern) {
    StringBuffer code = new StringBuffer();
    // Group references are filled in first, so matched text becomes part of the code that is
    // evaluated.
    interpolator.appendSubstitution(code, match, substitutionCount, originalInput, matcher, pattern);

    // Without an environment there is nothing to evaluate in; the interpolated text is used.
    if (env == null) {
      appendBuffer.append(code);
      return;
    }

    // The caller's policy is saved so that it can be restored in finally, even when evaluation
    // throws.
    ResourceLoader oldHelper = env.getSecurityHelper();
    try {
      // The restrictive policy applies only for this one evaluation.
      env.setSecurityHelper(WebUserPolicy.INSTANCE);
      Expression result = env.eval(code.toString()).evaluate(env);

      // A string result is inserted unquoted; any other value is inserted as it is formatted.
      if (result instanceof StringValue)
        appendBuffer.append(((StringValue) result).getString());
      else
        appendBuffer.append(env.format(result));
    } catch (Exception e) {
      // A failed evaluation replaces the match with nothing and is reported.
      env.outputln("Error evaluating substitution \"" + expression + "\" as \"" + code + "\":\n  " + e);
    } finally {
      // The restore must stay in finally; otherwise one failed substitution would leave the
      // restrictive policy in force for the environment.
      env.setSecurityHelper(oldHelper);
    }
  }
}
