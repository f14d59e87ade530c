package calrira.format;

/**
 * Descriptors of the formatters that come with Calrira.
 */
public final class OutputFormatterInfos
{
  /**
   * Only holds constant descriptors and is never instantiated. The Output formatter comes first in
   * ALL, and Input follows. Each names its class by its fully qualified name.
   */
  private OutputFormatterInfos()
  {
  }

  /**
   * The formatter for display output: shows approximations, undefined symbols and dimension
   * names. This is the default formatter of an environment.
   */
  public static final FormatterInfo OUTPUT_EXPRESSION =
    new FormatterDescriptor("Output", "calrira.format.OutputExpressionFormatter",
                            "Formats expressions for display output.");

  /**
   * The formatter for input form: output that can be read back by the parser.
   */
  public static final FormatterInfo INPUT_EXPRESSION =
    new FormatterDescriptor("Input", "calrira.format.InputExpressionFormatter",
                            "Formats expressions so that they can be parsed again as input.");

  /**
   * All of the above, in the order they should be registered.
   */
  public static final FormatterInfo[] ALL = { OUTPUT_EXPRESSION, INPUT_EXPRESSION };
}
