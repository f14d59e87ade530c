package calrira.date;

/**
 *  A generic registry for a set of objects (<code>DateParserProvider</code>s)
 *  that can parse dates from a string and return a <code>DateValue</code>.
 */
public interface DateParserRegistry {
    /**
     *  Parse a Date
     */
    public DateValue parse(String s);
    
    /**
     * Registers a time parser provider object.  The name it is found
     * under is obtained from the getName() method it supports.
     */
    public void register(DateParserProvider dpp, boolean defaultParser);
    
    /**
     * Get a <code>DateParserProvider</code> object by its name.  Returns
     * <code>null</code> if not found.
     */
    public DateParserProvider findParser(String name);

    /**
     * Set the default unit.
     */
     public void setDefaultUnit(DateUnit unit);
     
     /**
      * Get the default unit.
      */
     public DateUnit getDefaultUnit();

    /**
     *  Parse a date; the same as <code>parse</code>.  Returns
     *  <code>null</code> if no parser reads it.
     */
    public DateValue parseDate(String s);

    /**
     * Makes <code>source</code> the source that new formats go to (the
     * one <code>getParser</code> returns).
     */
    public void addFormats(NamedSource source);

    /**
     * Registers a source of formats as a parser; default parsers are
     * tried before the others.
     */
    public void addFormats(DateParserProvider source, boolean defaultParser);

    /**
     * Returns the source that new formats go to, or <code>null</code> if
     * none was set.
     */
    public NamedSource getParser();
}
