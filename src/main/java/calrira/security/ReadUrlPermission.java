/*
 * A permission named "URL:" followed by the URL's text; a null URL throws.
 */
package calrira.security;

import java.net.URL;

public class ReadUrlPermission extends NamedNode implements Permission {
   public static final String URL_PREFIX = "URL:";
   public ReadUrlPermission(URL url) {
      super(URL_PREFIX + url.toString());
   }

}
