package calrira.expr;

import calrira.format.FormatOptions;

/**
 * An object that formats itself, rather than being formatted by the
 * expression formatter according to its type.
 */
public interface SelfFormattingExpression {

    /**
     * Returns the text of this object.
     *
     * @param env the environment.
     * @param indent the indentation level.
     * @param options the format options.
     */
    public String format(Environment env, int indent, FormatOptions options);
}
