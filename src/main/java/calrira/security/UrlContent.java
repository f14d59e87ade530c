package calrira.security;

import java.net.URL;

public class UrlContent extends NamedNode implements Permission {
   public static final String URL_PREFIX = "URL:";
   public UrlContent(URL url) {
      super(URL_PREFIX + url.toString());
   }

}
