package calrira.format;

/**
 * Describes an expression formatter.
 */
public class FormatterDescriptor implements FormatterInfo
{
  private String name;
  private String className;
  private String description;

  /**
   * No argument is checked. A null className makes FormatterManager.getFormatter return null for
   * this name.
   */
  public FormatterDescriptor(String name, String className, String description)
  {
    this.name = name;
    this.className = className;
    this.description = description;
  }

  /**
   * This is a symbolic name of the formatter.
   */
  public String getName()
  {
    return name;
  }

  /**
   * This is a fully-qualified class name of a class which implements
   * the ExpressionFormatter2 interface and which can be instantiated using
   * a no-argument constructor.  This may be null.
   */
  public String getClassName()
  {
    return className;
  }

  /**
   * A brief description of what this formatter does.
   */
  public String getDescription()
  {
    return description;
  }
}
