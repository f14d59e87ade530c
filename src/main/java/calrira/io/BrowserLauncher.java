/*
 * Opens a location in a browser through one shared instance that is built when the class loads.
 * The constructor looks up java.awt.Desktop by reflection and records whether it reports support.
 * In openUrl, a handler registered with setHandler takes precedence over Desktop. isAvailable is
 * true if either route exists. On the Desktop route, the location is resolved against the working
 * directory and checked by the security helper unless trusted. It is then turned into a URI and
 * passed to Desktop.browse, all through reflection.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

/**
 * Opens URLs in a browser, either through a registered UrlHandler or,
 * when it is supported, through java.awt.Desktop (looked up by reflection).
 */
public class BrowserLauncher {
	
	/**
	 * Created eagerly, so the Desktop probe in the constructor runs when the class is first
	 * initialized.
	 */
	private static final BrowserLauncher instance = new BrowserLauncher();
	private UrlHandler handler = null;
	private boolean desktopSupported = false;
	/**
	 * Stays null if the class lookup fails; openUrl tests it together with desktopSupported before
	 * using Desktop.
	 */
	private Class desktopClass = null;
	
	private BrowserLauncher() {
		desktopSupported = false;
		// Any Throwable from the lookup or the isDesktopSupported call is swallowed, leaving
		// desktopSupported false, so only a registered handler can open URLs.
		try {
			desktopClass = Class.forName("java.awt.Desktop");
			if(((java.lang.Boolean) desktopClass.getMethod("isDesktopSupported",
					(java.lang.Class<?> [])null).invoke(null,(Object[])null)).equals(true)) {
				desktopSupported = true;
			}
		} catch (Throwable e) {
			// Throw no error
		}
	}
	
	public static boolean isAvailable() {
		return (instance.handler != null || instance.desktopSupported);
	}
	
	public static void setHandler(UrlHandler handler) {
		instance.handler = handler;
	}
	
	public static void openUrl(String locationString,
			Environment env, boolean trusted)
			throws EvaluationException2 {
		// Use the registered handler, if any.
		if (instance.handler != null) {
			instance.handler.handle(locationString, env, trusted);
			return;
		}
		
		// Otherwise use java.awt.Desktop if it is supported
		if (instance.desktopSupported && instance.desktopClass != null) {
			// The URL class is looked up on first use and cached in the static field for later
			// calls.
			if (urlClassRef == null) {
				urlClassRef = classForName("java.net.URL");
			}
			
			URL locationUrl = null;
			
			// Resolve the location relative to the current working directory
			try {
				URL context = new URL("file:" + System.getProperty("user.dir") + "/");
				locationUrl = new URL(context, locationString);
				// Untrusted callers must pass the security helper's read check before any browser
				// call is made.
				if (!trusted) {
					env.getSecurityHelper().checkReadUrl(locationUrl);
				}
			} catch (java.net.MalformedURLException ex) {
				if (env != null) {
					env.outputln("Could not open " + locationString + ":\n  " + ex);
					return;
				}
			}
			
			try {
				// URI uri = url.toURI();
				Class[] paramTypes = {};
				Object[] paramVals = {};
				Object ret =  urlClassRef.getMethod("toURI", paramTypes).invoke(locationUrl, paramVals);
				
				// Desktop desktop = java.awt.Desktop.getDesktop();
				Class uriClassRef = Class.forName("java.net.URI");
				Object desktopRef = instance.desktopClass.getMethod("getDesktop", null).invoke(null, null);
				
				// desktop.browse(uri)
				paramTypes = new Class[] {uriClassRef};
				Method browseMethod = instance.desktopClass.getMethod("browse",paramTypes);
				paramVals = new Object[] {ret};
				browseMethod.invoke(desktopRef, paramVals);
			} catch (InvocationTargetException ex) {
				System.err.println("Error in opening URL: " + ex);
				System.err.println("Original cause: " + ex.getTargetException());
			} catch (Exception ex) {
				System.err.println("Error in opening URL: " + ex);
			}
		}
	}

	static Class urlClassRef;

	/**
	 * A missing class is rethrown as NoClassDefFoundError, an unchecked error, so callers need no
	 * checked-exception handling.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	} // classForName

}

// EOF
