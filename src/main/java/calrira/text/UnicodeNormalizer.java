package calrira.text;

import calrira.expr.ConversionException;

import java.lang.reflect.Method;

/**
 * This makes calls to the Java Unicode normalizer.  It is done
 * through reflection so that Calrira still runs on VMs that lack
 * java.text.Normalizer.
 *
 */

public class UnicodeNormalizer {

  /** The Class object for the "Normalizer" class. */
  private static Class normalizerClass;

  /** The Class object for the "Normalizer$Form" class. */
  private static Class formClass;

  /** The method to call the "normalize" method. */
  private static Method normalizeMethod;

  /** The method to call the "isNormalized" method. */
  private static Method isNormalizedMethod;

  /** The method to call the "Normalizer$Form.valueOf" method. */
  private static Method valueOfMethod;
  
  
  /** This becomes true if we successfully find the normalizer classes. */
  public static boolean enabled = false;

  
  static {
    try {
      Class charSequenceClass = Class.forName("java.lang.CharSequence");
      normalizerClass = Class.forName("java.text.Normalizer");
      Class normalizerFormClass = Class.forName("java.text.Normalizer$Form");
      
      // classForName throws NoClassDefFoundError, an Error rather than an Exception, so a missing
      // String class would not be caught by the handler below.
      Class [] normalizeformArgs = new Class[] {classForName("java.lang.String")};
      valueOfMethod = normalizerFormClass.getMethod("valueOf", normalizeformArgs);
      
      Class [] args = new Class [] {charSequenceClass, normalizerFormClass};
      
      normalizeMethod = normalizerClass.getMethod("normalize", args);
      isNormalizedMethod = normalizerClass.getMethod("isNormalized", args);

      // We made it; we have the stuff we need!
      enabled = true;
      
    } catch (Exception e) {
      // Something went wrong:  the normalizer classes are not available.
      enabled = false;
    }
  }
  
  
  /**
   * Normalizes the string to the named normalization form.
   * If the Unicode normalizer isn't available (we're not running on a VM
   * that has it), just return the unchanged string.
   */
  public static String normalize(String str, String normalizeForm ) throws ConversionException {
    if (!enabled) {
      return str;
    }
    
    Object normalizeFormArg = null;
    
    try {
      // valueOf is the enum lookup on Normalizer.Form. Names must match the constants exactly, for
      // example "NFC" or "NFKD".
      normalizeFormArg = valueOfMethod.invoke(null, new Object[] {normalizeForm});
    } catch (Exception e) {
      // The form name is probably not a valid one.
      throw new ConversionException("UnicodeNormalizer: Could not find normalization method \"" + normalizeForm + "\".", null);
    }
    
    Object [] args = new Object[] {str, normalizeFormArg};
    
    try {      
      Object ret = isNormalizedMethod.invoke(null, args);
      
      // When the text is already in the requested form, the original string is returned and the
      // normalize call is skipped.
      if (Boolean.TRUE.equals(ret)) {
        return str;
      }
      
      return (String) normalizeMethod.invoke(null, args);
      
    } catch (Exception e) {
      // A failure during normalization is logged and the input is returned unchanged, so callers
      // never get an exception from this step.
      System.err.println("UnicodeNormalizer:  got error:\n  " + e);
      return str;
    }
  }
  

  /**
   * Loads a class by name, turning a missing class into a
   * NoClassDefFoundError.
   */
  static Class classForName( String name ) {
    try {
      return Class.forName( name );
    }
    catch( ClassNotFoundException e ) {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }  
}
