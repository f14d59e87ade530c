package calrira.function;

import calrira.expr.EvaluationException;

import java.util.Locale;

/**
 * Turns locale names into Locale objects.
 */
public class LocaleUtils {

    private LocaleUtils() {}

    /**
     * Parses a locale name of the form language, language_COUNTRY or language_COUNTRY_variant,
     * such as "de", "en_US" or "es_ES_Traditional". A hyphen may separate the parts instead of an
     * underscore.
     * @throws EvaluationException if LocaleFactory cannot make the locale.
     */
    public static Locale parseLocale(String locString) throws EvaluationException {
        // Surrounding spaces are trimmed first. The split limit of 3 leaves later separators in
        // the variant, so "es_ES_Trad_X" gives the variant "Trad_X".
        String[] parts = locString.trim().split("[_-]", 3);
        if (parts.length == 1)
            return LocaleFactory.create(parts[0]);
        else if (parts.length == 2)
            return LocaleFactory.create(parts[0], parts[1]);
        else
            return LocaleFactory.create(parts[0], parts[1], parts[2]);
    }
}
