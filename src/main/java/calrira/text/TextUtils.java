package calrira.text;

import calrira.interval.BaseConverter;
import calrira.interval.IntegerValue;
import calrira.interval.Constants;
import calrira.expr.ConversionException;

import java.math.BigInteger;
import java.util.Vector;

public class TextUtils {
  
  private static UnicodeProcessor processor;

  private static final Vector spaceCache = new Vector();
  private static final String superscriptDigits = "\u2070\u00b9\u00b2\u00b3\u2074\u2075\u2076\u2077\u2078\u2079";
  
  static {
    // Use the code point based processor if String.codePointAt is
    // available, otherwise fall back to the char based processor.
    try {
      String.class.getMethod("codePointAt", new Class[] {Integer.TYPE});
      processor = (UnicodeProcessor) (Class.forName("calrira.text.NewUnicodeProcessor").getConstructor().newInstance());
    } catch (Throwable e) {
      processor = new OldUnicodeProcessor();
    }
  }


  static {
    // Cache a common trivial space string.
    spaceCache.addElement("");
  }
  

  public static String replaceChar(String s, int codePoint, String rep) {
    int lastAppendPosition = 0;
    int currentPosition;
    int len = s.length();

    // String.indexOf(int) searches by code point, so a supplementary character is found as a
    // single match.
    currentPosition = s.indexOf(codePoint);

    if (currentPosition == -1)
      return s;

    StringBuffer sb = new StringBuffer();
    for (;;) {
      sb.append(s.substring(lastAppendPosition, currentPosition));
      sb.append(rep);

      // "currentPosition" will point to the character that matches s,
      // so skip it.

      // If we can't decode a character at the offset given, that means we're
      // at the end of the string, so move the position to the end of
      // string.
      try {
        // Skipping one code point rather than one char means that replacing a supplementary
        // character removes both of its surrogates.
        lastAppendPosition = offsetByCodePoints(s, currentPosition, 1);
      } catch (ConversionException e) {
        lastAppendPosition = len;
      }

      if (lastAppendPosition >= len)
        break;

      currentPosition = s.indexOf(codePoint, lastAppendPosition);
      
      if (currentPosition == -1)
        break;
    }

    // Text after the last match is appended only when some remains. A match at the very end leaves
    // nothing to add.
    if (lastAppendPosition <= len-1) {
      sb.append(s.substring(lastAppendPosition));
    }

    return new String(sb);
  }


  public static String trimNullable(String s) {
    if (s == null)
      return null;
    return s.trim();
  }


  public static String repeat(String s, int numReps) {
    // The capacity is numReps times the length. A negative numReps makes this constructor throw.
    StringBuffer sb = new StringBuffer(numReps * s.length());
    for (int i=0; i<numReps; i++)
      sb.append(s);
    return new String(sb);
  }
  
  
  /** Repeats the given code point numReps times. */
  public static String repeatCodePoint(int codePoint, int numReps) throws ConversionException {
    // The initial capacity assumes one char per repetition. Supplementary characters need two and
    // simply grow the buffer.
    StringBuffer sb = new StringBuffer(numReps);
    String s = TextUtils.codePointToString(codePoint);
    
    for (int i=0; i<numReps; i++)
      sb.append(s);
    
    return new String(sb);
  }

  
  public static String spaces(int n) {
    // The size is checked outside the lock, so a slower caller may find the cache already grown.
    // Refilling from oldlen inside the lock keeps the entries consistent.
    if (n >= spaceCache.size()) {
      synchronized (spaceCache) {
        int oldlen = spaceCache.size();
        // Each new entry is built from the one before and appended only once filled. For
        // n=3 with only "" cached, this builds " ", "  " and "   ".
        for (int i=oldlen; i <= n; i++)
          spaceCache.addElement(spaceCache.elementAt(i-1) + " ");
      }
    }
    
    return (String) spaceCache.elementAt(n);
  }


  // If you want a buffer pre-initialized with spaces because you
  // want to use a StringBuffer directly.
  public static StringBuffer spacesBuffer(int n) {
      return new StringBuffer(spaces(n));
  }
  
  
  public static String indent(String s, int numSpaces) {
    if (numSpaces == 0)
      return s;

    return spaces(numSpaces) + s;
  }

  
  // pads the string on the left to bring the total number of code points to
  // the value of numChars.  If the string has a length greater than numChars,
  // the string is returned unchanged.
  public static String padLeft(String s, int numChars, int padCodePoint) throws ConversionException {
    int currentLength = TextUtils.codePointLength(s);
    if (currentLength >= numChars)
      return s;    
    
    int amountToPad = numChars - currentLength;
    
    StringBuffer sb = new StringBuffer();
    sb.append(repeatCodePoint(padCodePoint, amountToPad));
    sb.append(s);
    return new String(sb);
  }

  
  // pads the string on the right to bring the total number of code points to
  // the value of numChars.  If the string has a length greater than numChars,
  // the string is returned unchanged.
  public static String padRight(String s, int numChars, int padCodePoint) throws ConversionException {
    int currentLength = TextUtils.codePointLength(s);
    if (currentLength >= numChars)
      return s;    
    
    int amountToPad = numChars - currentLength;
    
    StringBuffer sb = new StringBuffer();
    sb.append(s);
    sb.append(repeatCodePoint(padCodePoint, amountToPad));
    return new String(sb);
  }
  
  
  //  Code point aware wrappers around the String methods, delegating
  //  to the active processor.
  
  
  public static int codePointAt(String s, int i) throws ConversionException {
    return processor.codePointAt(s, i);
  }
  
  
  public static int codePointBefore(String s, int i) throws ConversionException {
    return processor.codePointBefore(s, i);
  }
  
  
  public static int offsetByCodePoints(String s, int index, int codePointOffset) throws ConversionException {
    return processor.offsetByCodePoints(s, index, codePointOffset);
  }
  
  
  public static StringBuffer appendCodePoint(StringBuffer sb, int codePoint) throws ConversionException {
    return processor.appendCodePoint(sb, codePoint);
  }
  
  
  public static int codePointCount(String s, int beginIndex, int endIndex) throws ConversionException {
    return processor.codePointCount(s, beginIndex, endIndex);
  }
  

  public static String unescapeUnicode(String s) throws ConversionException {
    StringBuffer sb;
    
    int startIndex = 0;
    int escapeIndex;
    
    sb = null;
    
    while ((escapeIndex = s.indexOf("\\u", startIndex)) != -1) {
      // Only create a StringBuffer if we have something to put in it.
      if (sb == null) {
        sb = new StringBuffer();
      }
      
      // Get previous characters
      if (escapeIndex > startIndex) {
        sb.append(s.substring(startIndex, escapeIndex));
      }
      
      // Four digit or curlybrace hex?
      if (s.charAt(escapeIndex + 2) == '{') {
        // New style with curly braces
        int endBrace = s.indexOf('}', escapeIndex+3);
        if (endBrace != -1) {
          String hex = s.substring(escapeIndex + 3, endBrace);
          // Bad hex in the braces throws NumberFormatException, and out-of-range values are
          // rejected by appendCodePoint.
          int character = Integer.parseInt(hex, 16);
          
          TextUtils.appendCodePoint(sb, character);
          
          startIndex = endBrace + 1;
        } else {
          // No closing brace: keep the escape as literal text.
          sb.append("\\u");
          startIndex = escapeIndex + 2;
        }
      } else {
        // Old style with exactly four digits
        char character = (char) Integer.parseInt(s.substring(escapeIndex + 2, escapeIndex + 6), 16);
        sb.append(character);
        startIndex = escapeIndex + 6;
      }
    }

    if (sb == null)
      return s;
    
    if (startIndex != s.length()) {
      sb.append(s.substring(startIndex));
    }
    
    return new String(sb);
  }
  
  
  // The input is a string that contains superscript digits corresponding
  // to an integer.
  public static IntegerValue parseSuperscript(String s) throws ConversionException {
    if (s.length() == 0) return Constants.ZERO;
    
    int currentIndex = 0;
    int ch = codePointAt(s, 0);
    boolean sign = false;
    // Only one leading sign is consumed. A minus sign wins, because the plus check compares the
    // same first character.
    if (ch == 0x207b) {
      // Superscript minus sign.
      sign = true;
      currentIndex = offsetByCodePoints(s, currentIndex, 1);
    }
    if (ch == 0x207a) {
      // Superscript plus sign.
      sign = false;
      currentIndex = offsetByCodePoints(s, currentIndex, 1);
    }
    
    
    IntegerValue i = IntegerValue.of(BaseConverter.parseAlphabet(s.substring(currentIndex), superscriptDigits));
    
    if (sign)
      i = i.negateInteger();
    
    return i;
  }

  
  public static String formatSuperscript(IntegerValue i) throws ConversionException {
    return BaseConverter.numberToAlphabet(i, superscriptDigits, "\u207b");
  }
  
  
  public static String formatSuperscript(BigInteger bigInt) throws ConversionException {
    return BaseConverter.bigIntToAlphabet(bigInt, superscriptDigits, "\u207b");
  }


  public static String formatSuperscriptInt(int integer) throws ConversionException {
      return BaseConverter.intToAlphabet(integer, superscriptDigits, "\u207b");
  }
  
  
  public static String codePointToString(int codePoint) throws ConversionException {
    StringBuffer sb = new StringBuffer();
    TextUtils.appendCodePoint(sb, codePoint);
    return sb.toString();
  }

  
  public static int codePointLength(String s) {
    return processor.length(s);
  }

  
  public static String quote(String s) {
    String newString = TextUtils.escape(s);
    newString = TextUtils.replaceChar(newString, '"', "\\\"");

    return '"' + newString + '"';
  }


  public static String escape(String s) {
    String newString = TextUtils.replaceChar(s, '\\', "\\\\");
    // Backslashes are doubled first, so the backslashes added for the other escapes are not
    // doubled again. Carriage returns are dropped entirely.
    newString = TextUtils.replaceChar(newString, '\r', "");
    newString = TextUtils.replaceChar(newString, '\n', "\\n");
    newString = TextUtils.replaceChar(newString, '\t', "\\t");
    return escapeNonAscii(newString);
  }



  public static String escapeNonAscii(String s) {
    int i;
    int len = s.length();

    boolean isAlreadyAscii = true;

    for (i=0; i<len; i++) {
      char ch = s.charAt(i);
      // DEL (0x7f) counts as printable here, and only chars below 0x20 or above 0x7f are escaped.
      if (ch < '\u0020' || ch > '\u007f') {
        isAlreadyAscii = false;
        break;
      }
    }

    if (isAlreadyAscii)
      return s;

    // At this point, we know we have to create an escaped string.

    StringBuffer newString = new StringBuffer(len + 1);

    for (i=0; i<len; i++) {
      char ch = s.charAt(i);

      try {
        if (ch < '\u0020' || ch > '\u007f') {
          // Escape the character as a four-digit hex escape.
          String hex = Integer.toHexString(ch);
          // Escaping is done per UTF-16 char, so a supplementary character becomes two escapes.
          // Padding with '0' never throws, so the catch is never used.
          hex = TextUtils.padLeft(hex, 4, '0');
          newString.append("\\u" + hex);
        } else {
          newString.append(ch);
        }
      } catch (ConversionException e) {
      }
    }

    return new String(newString);
  }
  
  
  // Escape just forward slashes
  public static String escapeSlash(String s) {
    return TextUtils.replaceChar(s, '/', "\\/");
  }

  
  public static String left(String s, int numChars) throws ConversionException {
    int len = s.length();
    int currentPosition = 0;
    
    // A negative count is counted from the end, so left("abcde", -2) gives "abc".
    if (numChars < 0)  // Handle case of chopping from right end
      numChars = codePointLength(s) + numChars;
    
    if (len == 0 || numChars <= 0)
      return ""; 
    
    currentPosition = TextUtils.offsetByCodePoints(s, 0, 1);
    
    int charCount = 1;
    
    // The loop stops at the end of the string, so a count larger than the length returns the whole
    // string.
    while (charCount != numChars && currentPosition != len) {
      currentPosition = TextUtils.offsetByCodePoints(s, currentPosition, 1);
      charCount++;
    }
    
    return s.substring(0, currentPosition);
  }

  
  public static String right(String s, int numChars) throws ConversionException {
    int len = s.length();
    int currentPosition = 0;
    
    if (numChars < 0)  // Handle case of chopping from right end
      numChars = codePointLength(s) + numChars;

    if (len == 0 || numChars <= 0)
      return ""; 
    
    // This walks back from the end one code point at a time, so right("abcde", 2) gives "de".
    currentPosition = TextUtils.offsetByCodePoints(s, len, -1);
    
    int charCount = 1;
    
    while (charCount != numChars && currentPosition != 0) {
      currentPosition = TextUtils.offsetByCodePoints(s, currentPosition, -1);
      charCount++;
    }

    return s.substring(currentPosition);
  }
    
  /** Finds search in str, starting at the logical (codepoint-based) index i.
      Returns the logical index of the match, or -1 if there is none. */
  public static int indexOfFrom(String str, String search, int i) throws ConversionException {
        
    return processor.indexOf(str, search, i);
  }

  
  public static String substringByCount(String s, int start, int length) throws ConversionException {

    return processor.substrLen(s, start, length);
  }

  
  public static String substringRange(String s, int start, int end) throws ConversionException {

    // end is exclusive. An end before start gives a negative length, which the processor rejects.
    return processor.substrLen(s, start, end - start);
  }

  
  /**
   * Returns an array of the Unicode code points in the string, one
   * entry per logical character.
   */
  public static int[] codePoints(String str) {
    int currentPosition = 0;
    
    int strLen = codePointLength(str);
    int[] ret = new int[strLen];
    
    try {
      for (int i=0; i<strLen; i++) {
        ret[i] = TextUtils.codePointAt(str, currentPosition);
        currentPosition = TextUtils.offsetByCodePoints(str, currentPosition, 1);
      }
    } catch (ConversionException e) {
      // If an error happens, the remaining entries are left as 0 and the partly filled array is
      // still returned.
      System.err.println("Error in EditDistance.getCodePoints:\n  " + e);
    }
    
    return ret;
  }
  
}
