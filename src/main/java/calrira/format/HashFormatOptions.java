package calrira.format;

import java.util.Hashtable;

/**
 * A FormatOptions object implemented using a hashtable which will
 * look up items in its parent object if items aren't found here.
 */
public class HashFormatOptions implements FormatOptions
{
  /**
   * An internal hashtable used to store the options.
   */
  private Hashtable table;

  /**
   * The parent of this object, to be looked up if an item isn't found.
   */
  private FormatOptions parent;

  /**
   * Create an empty object with the given parent object.  It is permissible
   * to have the given parent be null.
   */
  public HashFormatOptions(FormatOptions parent)
  {
    this.parent = parent;

    // Don't create an empty hashtable.  Go ahead and wait to create
    // the instance until we need it.
    table = null;
  }

  /**
   * Set an option with the given key.  This overrides anything set
   * in the parent object.
   */
  public void put(String key, Object value)
  {
    if (table == null)
      table = new Hashtable(5);

    // Hashtable rejects null keys and values, so a null cannot be stored to hide a parent's value.
    table.put(key, value);
  }

  /**
   * Get an option with the given key.
   */
  public Object get(String key)
  {
    if (table == null)
    { 
      if (parent == null)
        return null;
      else
        return parent.get(key);
    }

    Object val = table.get(key);

    // Because null is never stored, a null here means only that the key is absent, and the parent
    // is consulted.
    if (val != null)
      return val;

    // Not found, look to my parent
    if (parent != null)
      return parent.get(key);
     
    // No parent, return null
    return null;
  }

  // Use default interface descriptions for the rest of the methods.

  public Object getOrDefault(String key, Object defaultValue)
  {
    Object value = get(key);
    if (value != null)
      return value;
    else
      return defaultValue;
  }

  public String getString(String key)
  {
    Object value = get(key);
    // A value of the wrong type here hides the parent's value. The parent is not searched even if
    // it holds a String.
    if (value instanceof String)
      return (String) value;
    else
      return null;
  }

  public String getStringOrDefault(String key, String defaultValue)
  {
    Object value = get(key);
    if (value instanceof String)
      return (String) value;
    else
      return defaultValue;
  }

  public void putString(String key, String value)
  {
    put(key, value);
  }

  public boolean getBooleanOrDefault(String key, boolean defaultValue)
  {
    Object value = get(key);
    // Same rule: a non-Boolean value returns defaultValue without consulting the parent.
    if (value != null && value instanceof Boolean)
      return ((Boolean) value).booleanValue();
    else 
      return defaultValue;
  }

  public void putBoolean(String key, boolean value)
  {
    // Always stores the shared Boolean constants rather than new objects.
    put(key, value ? Boolean.TRUE : Boolean.FALSE); 
  }

  public int getIntOrDefault(String key, int defaultValue)
  {
    Object value = get(key);
    if (value != null && value instanceof Integer)
      return ((Integer) value).intValue();
    else
      return defaultValue;
  }

  public void putInt(String key, int value)
  {
    put(key, new Integer(value));
  }

  public FormatOptions getParent()
  {
    return parent;
  }
}
