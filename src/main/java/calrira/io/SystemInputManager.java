package calrira.io;

import calrira.expr.Environment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/** This expander reads the user's input from standard input. */

public class SystemInputManager implements InputManager {

    /**
     * This is the Singleton instance of the SystemInputManager.
     */

    public static final SystemInputManager INSTANCE = new SystemInputManager();
    /**
     * One reader on stdin is shared by every caller and is never replaced, so the first encoding
     * it is built with stays for the life of the process.
     */
    private static BufferedReader reader = null;
    

    /**
     * Prompts the user with the title and default value (if any) and
     * reads one line from standard input.
     */

    public String input(String title, String defaultValue, Environment env) {
	
	if ((title != null) && (title.length() > 0)) {
	    env.output(title + " ");
	}
	
	if ((defaultValue != null) && (defaultValue.length() > 0)) {
	    env.output("[" + defaultValue + "] ");
	}

	String s = readLine();
	
	// EOF reached on stdin
	if (s == null) return null;
		
	// A non-empty line is returned as typed, even when a default exists.
	if (s.length() != 0) return s;

	// If the user passed "" and a default was available, use that instead.
	if (defaultValue == null) return "";
	else return defaultValue;
    }


    /**
     * Prompts the user using "expand" but loops through a bunch of
     * elements, rather than just the one.<p>
     *
     * If an EOF or a read error is encountered, then the rest of the
     * arguments aren't expanded and those that were expanded up to that
     * point are returned in the array.<p>
     *
     */
    public String[] input(String title, InputOption[] pairs, Environment env) {
	if ((title != null) && (title.length() > 0)) {
	    env.outputln(title);
	}

	int argc = pairs.length;
	// Slots after an early stop stay null, so callers must check each entry.
	String[] ret = new String[argc];

	for (int i = 0; i < argc; i++) {
	    String s = input(pairs[i].first, pairs[i].second, env);

	    // Null, an error has occurred or EOF encountered.
	    if (s == null) {

		// If no args have yet been read, consider it an error condition and return null;
		if (i == 0) return null;
		else return ret;
	    }
	    ret[i] = s;
	}

	return ret;
    }
    
    private SystemInputManager() {
    }

    /**
     * Synchronized on the class, so concurrent prompts cannot interleave their reads of stdin.
     */
    private static synchronized String readLine() {
    	try {
	    BufferedReader in = getReader(null);
	    try {
    		return in.readLine();
	    } catch (java.io.IOException ioe) {
	    	System.out.println("Error in reading from std input:  " + ioe);
	    	return null;
	    }
	} catch (java.io.UnsupportedEncodingException uee) {
		System.err.println("SystemInputManager.getLine:  got unexpected UnsupportedEncodingException\n  " + uee);
		return null;
	}
    }

    /**
     * Returns the shared reader on stdin, creating it with the given
     * encoding (or the default one if null) on the first call.
     */
    public static synchronized BufferedReader getReader(String encoding)
    	throws UnsupportedEncodingException
    {
    	// The encoding only counts on the first call; later calls get the existing reader whatever
    	// they pass. readLine passes null, so if it runs first the platform default is fixed.
    	if (reader == null){
    	  if (encoding == null)
    		reader = new BufferedReader(new InputStreamReader(System.in));
    	  else
	    	reader = new BufferedReader(new InputStreamReader(System.in, encoding));
    	}
    	return reader;
    }

}
