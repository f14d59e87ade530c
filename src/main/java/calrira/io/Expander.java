package calrira.io;

import calrira.expr.Environment;

/**
 * expand handles a single format, while expandAll handles an array of argument pairs.
 */
public interface Expander {
	public String expand(String flags, String format, Environment env);
	public String[] expandAll(String flags, ArgPair[] argPairs, Environment env);
}
