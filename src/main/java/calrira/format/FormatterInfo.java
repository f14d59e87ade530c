package calrira.format;

/**
 * Describes an expression formatter: the name it is registered under, the class that
 * FormatterManager instantiates for it, and a short description.
 */
public interface FormatterInfo
{
  /**
   * The symbolic name under which the formatter is registered and looked up.
   */
  public String getName();

  /**
   * The fully-qualified name of a class implementing ExpressionFormatter2 with a public
   * no-argument constructor, or null if there is none.
   */
  public String getClassName();

  /**
   * A brief description of what the formatter does.
   */
  public String getDescription();
}
