package calrira.io;

import calrira.expr.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Converts java.io.File objects to URLs, using java.net.URI through reflection when it is available.
 */

public class FileUrls {
	
	/**
	 * These stay null if URI is unavailable, and the path-based fallbacks are used instead.
	 */
	private static Class uriClass = null;
	private static Method toStringMethod = null;
	private static Method toUrlMethod = null;	
	private static Method toUriMethod = null;
	private static boolean warningPending = false;
	
	static {
		try {
			uriClass = Class.forName("java.net.URI");
			Class[] paramTypes = {};
			toStringMethod = uriClass.getMethod("toString",paramTypes);
			toUrlMethod = uriClass.getMethod("toURL",paramTypes);
			toUriMethod = Class.forName("java.io.File").getMethod("toURI",paramTypes);
		} catch (Exception ex) {
			// Causes a single warning on the first fallback use.
			warningPending = true;
		}
	}
	
	public static String fileToUrlString(String filename) {
		return fileToUrlString(new File(filename));
	}
	
	public static String fileToUrlString(File file) {
		// If File.toURI() is available, use toURI().toString() rather than
		// File.getCanonicalPath()
		if (toUriMethod != null) {
			try {
				Object [] paramVals = {};
				Object ret =  toUriMethod.invoke(file,paramVals);
				ret =  toStringMethod.invoke(ret,paramVals);

				return ((String) ret);
				
			} catch (Exception ex) {
				System.err.println("IOUtils.fileToURLString:\n  " + ex);
			}
		}
		// Printed once per process; the flag is cleared afterwards.
		if (warningPending) {
			System.err.println("Warning:  Your Java Virtual Machine does not have a valid way of turning java.io.File into a correct URL. (For example, java.io.file.toURI().)  Results may be broken for some files.");
			warningPending = false;
		}
	
		// Fall back to "file:" plus the canonical path, or the absolute path
		// if the canonical path can't be determined.
		try {
			// A plain "file:" prefix, so characters such as spaces stay unescaped.
			return "file:" + file.getCanonicalPath();
		} catch (IOException ex2) {
			return "file:" + file.getAbsolutePath();
		}
	}
	
	/** Turns a java.io.File into a java.net.URL, using File.toURI().toURL() when it is
	  * available and otherwise falling back to a "file:" URL built from the file's path. */
	public static URL fileToUrl(String filename) {
		return fileToUrl(new File(filename));
	}
	public static URL fileToUrl(File file) {
		
		// If URI.toURL() is available, use File.toURI().toURL() rather than
		// File.getCanonicalPath()
		if (toUrlMethod != null) {
			try {
				Object [] paramVals = {};
				Object ret =  toUriMethod.invoke(file,paramVals);
				ret =  toUrlMethod.invoke(ret,paramVals);
				
				return ((URL) ret);
				
			} catch (Exception ex) {
				System.err.println("IOUtils.fileToURL:\n  " + ex);
			}
		}
		if (warningPending) {
			System.err.println("Warning:  Your Java Virtual Machine does not have a valid way of turning java.io.File into a correct URL. (For example, java.io.file.toURI().)  Results may be broken for some files.");
			warningPending = false;
		}
	
		// Fall back to "file:" plus the canonical path, then the absolute path.
		try {
			// Canonical path first; an I/O failure drops to the absolute path.
			return new URL("file:" + file.getCanonicalPath());
		} catch (MalformedURLException ex1) {
		} catch (IOException ex2) {
		}

		try {
			return new URL("file:" + file.getAbsolutePath());
		} catch (MalformedURLException ex3) {
			System.err.println("IOUtils.filetoURL:  Could not find a way to create a URL for " + file);
		}
		
		// Null only if no URL can be built from either path.
		return null;
	}


	public FileOutputStream openOutputStream(String filename, boolean append, Environment env)
			throws calrira.expr.EvaluationException2, java.io.FileNotFoundException {
		File f = new File(filename);
		
		// Checked before opening, so a refused write never creates or truncates the file.
		env.getSecurityHelper().checkWriteFile(f);
		
		return new FileOutputStream(f, append);
	}
}
