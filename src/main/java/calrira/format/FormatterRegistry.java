package calrira.format;

import java.util.Enumeration;

/**
 * The expression formatters known to an environment, looked up by name.
 */
public interface FormatterRegistry
{
  /**
   * Registers (or replaces) the descriptor of a formatter under its name.
   */
  public void register(FormatterInfo formatterInfo);

  /**
   * Returns the formatter registered under the name, creating it on first use, or null if the
   * name is unknown or its class cannot be instantiated.
   */
  public ExpressionFormatter2 getFormatter(String name);

  /**
   * Returns the descriptor registered under the name, or null.
   */
  public FormatterInfo getFormatterDescriptor(String name);

  /**
   * Enumerates the names of all registered formatters.
   */
  public Enumeration getFormatterNames();

  /**
   * Returns the formatter used when no other is named.
   */
  public ExpressionFormatter2 getDefaultFormatter();
}
