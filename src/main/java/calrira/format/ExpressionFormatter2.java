package calrira.format;

/**
 * A class that implements this interface contains methods to format
 * expressions as human-readable text.  Default option values are
 * available through the getDefaultOptions() method on this interface.
 */
public interface ExpressionFormatter2
{
  /**
   * Get a constant to represent the default indent size for this
   * formatter.
   */
  public static final String INDENT_SIZE = "INDENT_SIZE";

  /**
   * Should this output formatter show symbols that are undefined
   */
  public static final String SHOW_UNDEFINED_SYMBOLS = "SHOW_UNDEFINED_SYMBOLS";

  /**
   * Should this formatter output the less-significant digits of
   * numbers that are not exact, or should it just show the rounded-off
   * value?  For example, the value 1.23 +/- 0.0001 might be output
   * as 1.23 or as 1.2300.  This is not the same as indicating
   * *what* the range of uncertainty is in the value (like "1.23 +/- 0.0001")
   * but only whether to suppress some less-meaningful digits.
   */
  public static final String SHOW_APPROXIMATIONS = "SHOW_APPROXIMATIONS";

  /**
   * Should this formatter show the dimension name?
   */
  public static final String SHOW_DIMENSION_NAME = "SHOW_DIMENSION_NAME";

  /**
   * Must be a Boolean object if set.  This should only apply for a
   * Rational number which is converted to floating point.  If it is set
   * to Boolean.TRUE, then this should override the above settings and
   * output the number as a floating point number with (maybe) many digits
   * after the decimal point.
   */
  public static final String RATIONAL_AS_FLOAT = "RATIONAL_AS_FLOAT";

  /**
   * An object of type Integer.  This should control the formatting of
   * numbers in scientific notation or with SI prefixes.
   */
  public static final String ENGINEERING = "ENGINEERING";

  /**
   * A boolean value indicating whether the formatting should be
   * input form or not.  If an expression needs to be pasted into
   * some Calrira code and run again, this should be true.
   */
  public static final String INPUT_FORM = "INPUT_FORM";

  /**
   * The string suffix to use for imaginary numbers.  This is most likely
   * "i", but in some languages it may be the local abbreviation for
   * "imaginary" or "imaginary number".
   */
  public static final String IMAGINARY_NUMBER_SUFFIX = "IMAGINARY_NUMBER_SUFFIX";

  /**
   * Supplies the name and class name that FormatterManager uses to find and instantiate a
   * formatter.
   */
  public FormatterInfo getFormatterInfo();

  /**
   * These defaults fill in options a caller leaves unset. Each option key is a string identical to
   * its constant's name.
   */
  public FormatOptions getDefaultOptions();

  /**
   * Format the expression using the given options.  The start indent is
   * the whitespace before the first line of the formatted text.  The options
   * must not be null.
   */
  public String format(calrira.expr.Expression e, calrira.expr.Environment env,
                       int startIndent, FormatOptions options);

  /**
   * A brief description of this formatter, taken from its FormatterInfo.
   */
  public default String getInfo()
  {
    return getFormatterInfo().getDescription();
  }
}
