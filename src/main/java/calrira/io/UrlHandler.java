package calrira.io;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;

/** Callback interface that, when registered, handles opening URLs
 * in place of the default mechanism.
 */
public interface UrlHandler {
	/**
	 * Called with the unresolved string; a trusted flag of false asks the handler to apply its own
	 * security checks.
	 */
	public void handle(String urlString, Environment env, boolean trusted)
		throws EvaluationException2;
}
