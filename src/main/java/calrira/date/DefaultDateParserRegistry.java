/*
 * Holds date parsers in two lists, default and non-default, each kept in registration order.
 * Parsing and name lookup both search the default list first and then the rest. The default unit
 * and the current NamedSource are only stored and returned, and they play no part in parsing here.
 */
package calrira.date;

import java.util.Vector;

/**
 *  Default implementation of a <code>DateParserRegistry</code>
 *
 * @see         calrira.date.DateParserRegistry
 */
 
public class DefaultDateParserRegistry implements DateParserRegistry {
    private Vector parsers;  // contains DateParserProvider instances
    private Vector defaultParsers;
    private DateUnit defaultUnit = null;
    /**
     * The source that formats added by scripts go to.
     */
    private NamedSource currentSource = null;
    
    public DefaultDateParserRegistry() {
        parsers = new Vector(4);
        defaultParsers = new Vector(2);
    }
    
    /**
     * The first non-null result wins, so a default parser that reads a string hides every
     * non-default parser.
     */
    public DateValue parse(String s) {
        DateValue v = parseWith(defaultParsers, s);
        if (v != null) {
            return v;
        } else {
            return parseWith(parsers, s);
        }
    }
    
    private DateValue parseWith(Vector v, String s) {
        int len = v.size();

	for (int i = 0; i < len; ++i) {
	    DateValue dv = ((DateParserProvider) v.elementAt(i)).parseDate(s);
	    if (dv != null)
	        return dv;
	}

        return null;
    }
    
    /**
     * Registering the same provider twice keeps two entries.
     */
    public void register(DateParserProvider e, boolean d) {
        if (d) {
            defaultParsers.addElement(e);
        } else {
            parsers.addElement(e);
        }
    }
    
    public DateParserProvider findParser(String s) {
        DateParserProvider e = findIn(defaultParsers, s);
        if (e != null) {
            return e;
        } else {
            return findIn(parsers, s);
        }
    }
    
    /**
     * Names must match exactly under String.equals.
     */
    private DateParserProvider findIn(Vector v, String s) {
        int len = v.size();
        for (int i = 0; i < len; ++i) {
            DateParserProvider e = (DateParserProvider) v.elementAt(i);
	    if (e.getName().equals(s))
	        return e;
	}
        return null;
    }
    
    public void setDefaultUnit(DateUnit d) {
        defaultUnit = d;
    }
    
    public DateUnit getDefaultUnit() {
        return defaultUnit;
    }

    public DateValue parseDate(String s) {
        return parse(s);
    }

    /**
     * This only replaces the stored source and registers no parser.
     */
    public void addFormats(NamedSource source) {
        currentSource = source;
    }

    public void addFormats(DateParserProvider source, boolean defaultParser) {
        register(source, defaultParser);
    }

    public NamedSource getParser() {
        return currentSource;
    }
}
