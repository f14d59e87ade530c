package calrira.format;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps track of all the formatters defined for Calrira for this process.
 */
public class FormatterManager implements FormatterRegistry
{
  /**
   * This is a table mapping from the String "name" values of a type
   * of formatter to the ExpressionFormatter of that type.
   */
  private Hashtable formatterInstances;

  /**
   * This is a table mapping from the String "name" values of a type
   * of formatter to the FormatterInfo object of that type.
   */
  private Hashtable formatterDescriptors;

  /**
   * The default formatter, created when this manager is constructed.
   */
  private ExpressionFormatter2 defaultFormatter;

  /**
   * The default formatter's descriptor must be registered before getFormatter is called, since
   * getFormatter looks it up there. If that class cannot be instantiated, getFormatter returns
   * null and Hashtable.put then throws NullPointerException.
   */
  public FormatterManager(FormatterInfo defaultFormatterInfo)
  {
    formatterInstances = new Hashtable();
    formatterDescriptors = new Hashtable();

    // Add our default formatter to the list of registered formatters.
    String defaultName = defaultFormatterInfo.getName();

    formatterDescriptors.put(defaultName, defaultFormatterInfo);

    // Pre-create the default formatter.
    defaultFormatter = getFormatter(defaultName);

    formatterInstances.put(defaultName, defaultFormatter);
  }

  /**
   * Replacing a descriptor does not clear an instance already cached under the same name, so
   * getFormatter keeps returning the old instance.
   */
  public void register(FormatterInfo formatterInfo)
  {
    formatterDescriptors.put(formatterInfo.getName(), formatterInfo);
  }

  public ExpressionFormatter2 getFormatter(String name)
  {
    // See if we have an instance created.
    ExpressionFormatter2 instance = (ExpressionFormatter2)formatterInstances.get(name);

    if (instance == null)
    {
      // Try to find a registered class name for this formatter.
      FormatterInfo fi = (FormatterInfo)formatterDescriptors.get(name);
      if (fi == null)
        return null;

      // Try to create an instance
      String className = fi.getClassName();
      if (className == null)
        return null;

      try
      {
        Class clazz = Class.forName(className);
        // Needs a public no-argument constructor. Any failure returns null and caches nothing, so
        // the next call tries again.
        instance = (ExpressionFormatter2)clazz.newInstance();

        // Create a reference to this instance so we don't create it later!
        formatterInstances.put(name, instance);
        return instance;
      }
      catch(Exception e)
      {
        // The class could not be loaded or instantiated.
        return null;
      }
    }

    return instance;
  }

  public FormatterInfo getFormatterDescriptor(String name)
  {
    return (FormatterInfo) formatterDescriptors.get(name);
  }

  public Enumeration getFormatterNames()
  {
    return formatterDescriptors.keys();
  }

  public ExpressionFormatter2 getDefaultFormatter()
  {
    return defaultFormatter;
  }
}
