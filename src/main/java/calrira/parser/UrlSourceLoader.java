package calrira.parser;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Resolves include names to sources by trying several locations in a fixed order, and remembers
 * every URL it has opened so that a second load of the same resource is reported as a cyclic
 * include.
 */
public class UrlSourceLoader implements SourceLoader {
  private Hashtable resourceCache;
  private static final String STDLIB_PREFIX = "/stdlib/";
  private static final String SAMPLES_PREFIX = "/samples/";
  private Vector includePaths;
  
  private static final boolean enableDebug = false;
  
  public UrlSourceLoader() {
    resourceCache = new Hashtable();
    
    // Fail silently if the security manager
    // disallows finding current path.
    includePaths = new Vector(1);
    // When user.dir cannot be read, the list stays empty and only the other lookup strategies
    // apply.
    try {
      prependIncludePath(System.getProperty("user.dir"));
    } catch (java.lang.SecurityException se) {}  
  }

  public IncludedSource load(String name, String requestedEncoding, IncludedSource prev, Environment env) 
    throws CyclicLoadException, LoadException, EvaluationException2 {
    IncludedSource is;
    
    env.getSecurityHelper().checkIncludeFile();
    
    // The cache holds both the names that were asked for and the URL strings that were opened, so
    // a name that was loaded before stops here, before any location is searched.
    if (null != resourceCache.get(name)) {
      // If we've previously seen this explicit resource, abort.
      throw new CyclicLoadException();
    }
    
    //-------- try as absolute resource relative to classpath --------
    
    // java ClassLoader wants relative path names, but we will allow
    // absolute paths and treat them as absolute to the classloader root.
    if (name.startsWith("/")) 
      is = loadFromClasspath(name, requestedEncoding, env);    // absolute name
    else
      is = loadFromClasspath("/" + name, requestedEncoding, env);  // relative resource

    if (is != null)
      return is;
    
    //-------- try as absolute URL --------
    
    is = loadAbsoluteUrl(name, requestedEncoding, env);
    if (is != null)
      return is;


    // Relative filenames should be relative to previous URL
    if (prev != null) {
      is = loadRelative(name, requestedEncoding, prev, env);
    }
    if (is != null)
      return is;
    
    
    //-------- try relative to include paths --------

    is = loadFromIncludePaths(name, requestedEncoding, env);
    if (is != null)
      return is;

    
    //-------- try relative to standard library --------
    
    is = loadFromClasspath(STDLIB_PREFIX + name, requestedEncoding, env);
    if (is != null)
      return is;
    
    //-------- try relative to sample source code --------
    
    return loadFromClasspath(SAMPLES_PREFIX + name, requestedEncoding, env);
  }
  
  /** Try to load the resource as a Java classloader
      resource relative to the classpath.
  */
  private IncludedSource loadFromClasspath(String path, String requestedEncoding, Environment env) 
    throws CyclicLoadException,
           LoadException,
           EvaluationException2
  {
    URL url;
    IncludedSource is;

    // Class.getResource treats a leading slash as the classpath root, so the caller always passes
    // an absolute path such as "/stdlib/x.calrira".
    url = this.getClass().getResource(path);
    if (url != null) {
      // If we've previously seen this explicit resource, abort.
      if (null != resourceCache.get(url.toString())) {
        throw new CyclicLoadException();
      }

      is = loadUrl(url, requestedEncoding, env);
      if (is != null) {
        // The requested path is stored as well as the URL stored by loadUrl, so a later request
        // for the same path is caught in load before any lookup.
        resourceCache.put(path, url.toString());
        return is;
      }
    }
    return null;
  }
  
  
  private IncludedSource loadUrl(URL url, String requestedEncoding, Environment env)
      throws CyclicLoadException, LoadException, EvaluationException2 {
    // If we've previously seen this explicit resource, abort.
    // Do we need to check for this in multiple places in this
    // class?
    if (null != resourceCache.get(url.toString())) {
      throw new CyclicLoadException();
    }
    
    // The permission check runs on every URL, including classpath and include-path files, because
    // they all funnel through this method.
    env.getSecurityHelper().checkReadUrl(url);  // For reading from arbitrary URL
      
    
    try { 
      // The URL is recorded as loaded right after the connection opens, before reading, so an
      // include that refers back to this URL fails as cyclic even while this one is still being
      // read.
      URLConnection con = url.openConnection();

      // Remember that we have loaded this resource.
      resourceCache.put(url.toString(), url.toString());
      
      
      // If no encoding was requested explicitly, check if
      // we can get the encoding off of the HTTP headers.  This
      // obviously only applies to loading from HTTP.
      if (requestedEncoding == null) {
        // This happens if we were _not_ passed an encoding.
        // If this is from HTTP, check the Content-Type: header
        String contentType = con.getHeaderField("Content-Type");

        if (contentType != null) {
          int charsetIndex;
          charsetIndex = contentType.indexOf("charset=");
          if (charsetIndex != -1) {
            // skip over "charset="
            requestedEncoding = contentType.substring(charsetIndex+8).trim();
            // If field was blank, just treat it as if it wasn't there.
            if (requestedEncoding.length() == 0)
              requestedEncoding = null;
          }
        }
      }

      InputStream is = con.getInputStream();

      if (is == null) {
        resourceCache.remove(url.toString());
        throw new LoadException(url.toString(),
                                "Input stream is null for " + url);
      }
      
      InputStreamReader reader;
      
      if (requestedEncoding == null) {
        // With no encoding from the caller or from the headers, the platform default charset is
        // used.
        reader = new InputStreamReader(is);          
      } else {
        reader = new InputStreamReader(is, requestedEncoding);
      }
      
      // The 32 KB buffer size (32*1024 = 32768 chars) sets how much is read ahead in each
      // underlying read.
      BufferedReader bufreader = new BufferedReader(reader, 32*1024);

      // Create a ReaderSource and pass it in
      return new ReaderSource(url, bufreader, requestedEncoding);

    } catch (IOException ioe) {
      // An unsupported charset name surfaces here as an IOException and is reported as a
      // LoadException.
      resourceCache.remove(url.toString());
      throw new LoadException(url.toString(), ioe.toString());
    }
  }

  private IncludedSource loadAbsoluteUrl(String name, String requestedEncoding, Environment env) 
    throws CyclicLoadException, LoadException, EvaluationException2 {
    URL url;
    
    try { 
      // Plain file names with no scheme throw MalformedURLException, so this step is skipped for
      // them and later strategies get a chance.
      url = new URL(name);
    } catch (MalformedURLException e) {
      return null;
    }

    IncludedSource is = loadUrl(url, requestedEncoding, env);
    if (is != null) {
      resourceCache.put(name, url.toString());
      return is;
    }

    return null;  
  }


  private IncludedSource loadFromIncludePaths(String name, String requestedEncoding, Environment env) 
    throws CyclicLoadException, LoadException, EvaluationException2 {

    int len = includePaths.size();

    // Paths are tried from index 0 upward. Because of that, prependIncludePath entries win over
    // earlier ones and appendIncludePath entries come last.
    for (int i = 0; i < len; i++) {
      File prefix = (File) includePaths.elementAt(i);
      File f = new File(prefix, name);
    
      URL url;
      try {
        url = f.toURL();
      } catch (MalformedURLException e) {
        continue;  // Skip this include path
      }

      IncludedSource is;

      try { 
        is = loadUrl(url, requestedEncoding, env);
      } catch (LoadException e2) {
        // A file that is missing or unreadable in one directory is skipped, but a
        // CyclicLoadException still stops the whole search.
        continue;   // Skip this include path if file can't be loaded
      }
    
      if (is != null) {
        resourceCache.put(name, url.toString());
        return is;
      }
    }

    return null;  
  }

  private IncludedSource loadRelative(String name, String requestedEncoding, IncludedSource prev, Environment env) 
    throws CyclicLoadException, LoadException, EvaluationException2 {
    // A relative name is resolved against the URL of the including source, so "b.calrira" included
    // from ".../dir/a.calrira" becomes ".../dir/b.calrira".
    URL url = prev.getUrl();

    // A previous source without a URL gives no base to resolve against, so this strategy is
    // skipped.
    if (url == null)
      return null;

    URL newUrl;

    try {
      newUrl = new URL(url, name);      
    } catch (MalformedURLException e) {
      return null;
    } 

    // A file that is not next to the including source is looked for in the include paths next.
    try {
      return loadUrl(newUrl, requestedEncoding, env);
    } catch (LoadException e) {
      return null;
    }
  }


  /** Add a directory to the list of source directories to check for includes.  
      This path will be checked before all paths added earlier. */
  public void prependIncludePath(String p) {
    File f = new File(p);
    // Inserting at index 0 gives this path priority over every path already in the list.
    includePaths.insertElementAt(f, 0);
  }

  /** Add a directory to the list of source directories to check for includes.
      This last path added will be checked last. */
  public void appendIncludePath(String p) {
    File f = new File(p);
    includePaths.addElement(f);
  }

}
