package calrira.date;

/**
 *  An object that can parse a <code>DateValue</code> from a string.
 */
 
public interface DateParserProvider  {
    
    /**
     *  Return the name for the type of date parsed by
     *  this <code>DateParserProvider</code>
     */
    public String getName();
    
    /**
     *  Parse a date in a string
     */
    public DateValue parseDate(String s);
}
