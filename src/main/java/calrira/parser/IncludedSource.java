package calrira.parser;

import java.net.URL;

/**
 * A source that was found at a location, so that names included from it can be resolved
 * relative to that location. Returned by {@link SourceLoader#load}.
 */
public interface IncludedSource extends Source
{
   /**
    * Returns the URL this source was read from, or null if it has none.
    */
   public URL getUrl();
}
