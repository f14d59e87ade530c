/*
 * Keeps DateFormatterProviders in registration order and resolves a format name by asking each
 * provider in turn.
 */
package calrira.date;

import java.util.Vector;

/**
 * A default implementation of a <code>DateFormatterRegistry</code>
 *
 * @see calrira.date.DateFormatterRegistry
 */
public class DefaultDateFormatterRegistry implements DateFormatterRegistry {
    private Vector formatters;  // Contains DateFormatterProvider instances
    
    public DefaultDateFormatterRegistry() {
        formatters = new Vector();
    }
    
    public DateFormatter findFormatter(String name) {
        int len = formatters.size();
        DateFormatter dp;

	// The first provider returning a non-null formatter wins, so earlier registrations shadow
	// later ones under the same name; null means none matched.
	for (int i = 0; i < len; ++i) {
	    dp = ((DateFormatterProvider)formatters.elementAt(i)).getFormatter(name);
	    if (dp != null)
	        return dp;
	}

        return null;
    }
    
    public void register(DateFormatterProvider e) {
        formatters.addElement(e);
    }
}
