/*
 * Inherits all formatting and supplies only its own formatter info and defaults. The defaults turn
 * on undefined symbols, approximation digits and dimension names, and turn input form off.
 */
package calrira.format;

/**
 * An ExpressionFormatter that formats an Expression for display output.
 */
public class OutputExpressionFormatter extends DefaultConverterFormatter
{
  /**
   * Parentless, so keys not set in the constructor read as null.
   */
  private FormatOptions defaults = new HashFormatOptions(null);

  public OutputExpressionFormatter()
  {
    defaults.putInt(INDENT_SIZE, 3);
    defaults.putBoolean(SHOW_UNDEFINED_SYMBOLS, true);
    defaults.putBoolean(SHOW_APPROXIMATIONS, true);
    defaults.putBoolean(SHOW_DIMENSION_NAME, true);
    defaults.putBoolean(RATIONAL_AS_FLOAT, false);
    defaults.putBoolean(INPUT_FORM, false);
    defaults.putInt(ENGINEERING, 1);
  }

  public calrira.format.FormatterInfo getFormatterInfo()
  {
    return calrira.format.OutputFormatterInfos.OUTPUT_EXPRESSION;
  }

  public FormatOptions getDefaultOptions()
  {
    return defaults;
  }
}
