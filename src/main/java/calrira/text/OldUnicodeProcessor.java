/*
 * Implements UnicodeProcessor by treating each UTF-16 char as one code point, so logical and raw
 * indices are the same and a character beyond the Basic Multilingual Plane shows up as two
 * separate surrogate chars. TextUtils uses it when String.codePointAt cannot be found by
 * reflection.
 */
package calrira.text;

import calrira.expr.ConversionException;

public class OldUnicodeProcessor implements UnicodeProcessor {

  public int codePointAt(String s, int index) throws ConversionException {
    try {
      return s.charAt(index);
    } catch (IndexOutOfBoundsException e) {
      throw new ConversionException("OldUnicodeProcessor.codePointAt:  Index " + index
                                    + " out of bounds.", null);
    }
  }


  public int codePointBefore(String s, int index) throws ConversionException {
    try {
      // Reads the single char just before index, so an index of 0 reads position -1 and is
      // reported as out of bounds.
      return s.charAt(index-1);
    } catch (IndexOutOfBoundsException e) {
      throw new ConversionException("OldUnicodeProcessor.codePointBefore:  Index " + (index - 1)
                                    + " out of bounds.", null);
    }
  }


  public int offsetByCodePoints(String s, int index, int codePointOffset) throws ConversionException {
    // No bounds check is done here; every char counts as one code point.
    return index + codePointOffset;
  }


  public StringBuffer appendCodePoint(StringBuffer sb, int codePoint) throws ConversionException {
    // A char holds at most 0xffff, so larger values cannot be stored and are rejected first.
    if (codePoint > 0xffff) {
      throw new ConversionException("OldUnicodeProcessor.appendCodePoint:  Your Java Virtual Machine's String implementation does not support high surrogate Unicode characters.  Codepoint was \\u{"
                                    + Integer.toHexString(codePoint) + "}", null);
    }
    if (codePoint < 0) {
      throw new ConversionException("OldUnicodeProcessor.appendCodePoint:  Passed negative codepoint:  Codepoint was " + codePoint, null);
    }
    
    // The cast is exact here because both checks above leave only 0 through 0xffff.
    return sb.append((char) codePoint);
  }


  /**
   * Does not read s; for example, beginIndex 2 and endIndex 5 gives 3.
   */
  public int codePointCount(String s, int beginIndex, int endIndex) {
    // This method assumes correct indices and counts one code point per char.
    return endIndex - beginIndex;
  }

  
  public int length(String s) {
    return s.length();
  }

  
  public int logicalToRawIndex(String s, int i) throws ConversionException {
    return i;
  }
  
  
  public int rawToLogicalIndex(String s, int i) throws ConversionException {
    return i;
  }
  
  
  public int indexOf(String str, String search, int i) throws ConversionException {
    // Raw and logical indices match, so the raw result, including -1, is returned as is.
    return str.indexOf(search, i);
  }
  

  /**
   *  If length goes past the end of the string, the string is
   *  returned up to its end.
   */
  public String substrLen(String s, int beginIndex, int length) throws ConversionException {
    int endIndex;
    
    endIndex = beginIndex + length;
    
    // Clamps to the end; for example, "abc" with beginIndex 1 and length 5 gives endIndex 6,
    // clamped to 3, returning "bc".
    if (endIndex > s.length()) {
      endIndex = s.length();
    }

    return s.substring(beginIndex, endIndex);
  }
}
