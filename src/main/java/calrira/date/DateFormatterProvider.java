package calrira.date;

/**
 * An object that can produce a <code>DateFormatter</code>
 */
 
public interface DateFormatterProvider  {
    /**
     * Returns the name of this provider.
     */
    public String getName();

    /**
     * Returns a time formatter with the given name.  If it can't find one
     * with that name, returns null.
     */
    public calrira.date.DateFormatter getFormatter(String formatName);
}
