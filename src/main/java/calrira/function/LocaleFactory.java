package calrira.function;

import calrira.expr.EvaluationException;
import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Locale;

/**
 * A factory for creating Locale objects and caching them.
 *
 */
public class LocaleFactory
{
    /**
     * Keyed by lowercased language, then "_" with the uppercased country, then "_" with the
     * variant; Hashtable synchronizes each get and put.
     */
    private static Hashtable cache;

    private LocaleFactory()
{
}    static
    {
        cache = new Hashtable();
    }

    /**
     *  Creates a new Locale object for a language.  Creates the object or looks
     *  it up in a Hashtable.
     */
    public static Locale create(String language) throws EvaluationException
    {
        return createLocale(language, null, null);
    }

    /**
     * Creates a new Locale object for a language and country.  Creates the
     * object or looks it up in a Hashtable.
     */
    public static Locale create(String language, String country)
                                                                                                             throws EvaluationException
    {
        return createLocale(language, country, null);
    }

    /**
     * Creates a new Locale object for a language, country, and variant.
     * Creates the object or looks it up in a Hashtable.
     */
    public static Locale create(String language, String country, String variant)
                                                                                                             throws EvaluationException
    {
        return createLocale(language, country, variant);
    }

    private static Locale createLocale(String l, String c, String v)
                                                                                                 throws EvaluationException
    {
        Locale ret;
        String s;

        // The variant joins the key only when a country is also given, so a variant without a
        // country is left out of the key.
        s = l.toLowerCase();
        if (c != null)
        {
            s = s + "_" + c.toUpperCase();
            if (v != null)
                s = s + "_" + v;
        }

        // Two threads can both miss and build a Locale; the later put simply replaces the earlier,
        // equivalent one.
        ret = (Locale) cache.get(s);
        if (ret == null)
        {
            if (v == null)
            {
                if (c == null)
                    ret = createLocaleFromLanguage(l.toLowerCase());
                else
                    ret = new Locale(l.toLowerCase(), c);
            }
            else
                ret = new Locale(l.toLowerCase(), c, v);

            cache.put(s, ret);
        }

        return ret;
    }

    private static Locale createLocaleFromLanguage(String l)
                                                                                                         throws EvaluationException
    {
        try
        {
            Class c;
            Class[] sig;

            // The one-String Locale constructor is looked up by reflection, and any failure there
            // becomes an EvaluationException asking for an explicit country.
            sig = new Class[1];
            // The String class is looked up once and kept in the static field for later calls.
            if( stringClass==null) {
                sig[0] = stringClass = classForName("java.lang.String");
            } else {
                sig[0] = stringClass;
            }

            c = Class.forName("java.util.Locale");
            Constructor con = c.getConstructor(sig);
            return (Locale) con.newInstance(new Object[]{l});
        }
        catch (Exception ex)
        {
            throw new EvaluationException("LocaleFactory.createLocale:  Your Java Virtual Machine " +
                                          "is old and does not have the Locale(String language) constructor.  " +
                                          "You must create Locale objects manually, specifying a language and " +
                                          "a country.", null);
        }
    }

    static Class stringClass;

    /**
     * An unfound class is rethrown as an unchecked NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
