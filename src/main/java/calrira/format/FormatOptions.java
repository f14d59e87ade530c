package calrira.format;

/**
 * This is an object representing a map from object keys to values that
 * is passed to the functions in formatter objects.
 */
public interface FormatOptions
{
  /**
   * Get an option with the given key.
   */
  public Object get(String key);

  /**
   * Get an object with the given key.  If the value is not present,
   * return the given defaultValue.
   */
  public Object getOrDefault(String key, Object defaultValue);

  /**
   * Set an option with the given key.
   */
  public void put(String key, Object value);

  /**
   * Get an option with the given key, which must be a string.  If it is
   * not present, return null.
   */
  public String getString(String key);

  /**
   * Get an option with the given key, which must be a string.  If it is
   * not present, return defaultValue.
   */
  public String getStringOrDefault(String key, String defaultValue);

  /**
   * Set an string option with the given key.
   */
  public void putString(String key, String value);

  /**
   * Get an option with the given key, which must be a boolean.
   * If it is not present, return defaultValue.
   */
  public boolean getBooleanOrDefault(String key, boolean defaultValue);

  /**
   * Set a boolean option with the given key.
   */
  public void putBoolean(String key, boolean value);

  /**
   * Get an option with the given key, which must be an integer.
   * If it is not present, return defaultValue.
   */
  public int getIntOrDefault(String key, int defaultValue);

  /**
   * Set an integer option with the given key.
   */
  public void putInt(String key, int value);

  /**
   * Get the immediate parent of this options set, or null if there
   * is no parent.
   */
  public FormatOptions getParent();

  /**
   * Get an integer option, or defaultValue if it is not present, as getIntOrDefault does.
   */
  public default int getIntOption(String key, int defaultValue)
  {
    return getIntOrDefault(key, defaultValue);
  }

  /**
   * Get a boolean option, or defaultValue if it is not present, as getBooleanOrDefault does.
   */
  public default boolean getBooleanOption(String key, boolean defaultValue)
  {
    return getBooleanOrDefault(key, defaultValue);
  }

  /**
   * Get a boolean option, or defaultValue if it is not present, as getBooleanOrDefault does.
   */
  public default boolean getBoolean(String key, boolean defaultValue)
  {
    return getBooleanOrDefault(key, defaultValue);
  }

  /**
   * Set a boolean option, as putBoolean does.
   */
  public default void setBooleanOption(String key, boolean value)
  {
    putBoolean(key, value);
  }

  /**
   * Set an integer option, as putInt does.
   */
  public default void setIntOption(String key, int value)
  {
    putInt(key, value);
  }

  /**
   * Set a string option, as putString does.
   */
  public default void setStringOption(String key, String value)
  {
    putString(key, value);
  }
}
