package calrira.date;

/**
 * A registry of DateFormatterProviders.
 */
public interface DateFormatterRegistry {
    /**
     * Find a given time format named s.
     */
    public calrira.date.DateFormatter findFormatter(String s);
    
    /**
     * Registers a date formatter provider.
     */
    public void register(calrira.date.DateFormatterProvider dp);
}
