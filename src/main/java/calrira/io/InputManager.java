package calrira.io;

import calrira.expr.Environment;

/**
 * Asks the user for input: input with a default value handles a single prompt, while input with
 * options handles an array of prompt and default pairs.
 */
public interface InputManager {
	/**
	 * Implementations provide both forms; neither has a default built on the other.
	 */
	public String input(String prompt, String defaultValue, Environment env);
	public String[] input(String prompt, InputOption[] options, Environment env);
}
