package calrira.expr;

import calrira.format.FormatOptions;

/**
 * An object that gives its own text for display.
 */
public interface Formattable {

    /**
     * Returns the text of this object.
     *
     * @param env the environment.
     * @param length the indentation level.
     * @param options the format options.
     */
    public String formatAsString(Environment env, int length, FormatOptions options);
}
