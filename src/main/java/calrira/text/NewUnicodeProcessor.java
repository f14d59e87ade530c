package calrira.text;

import calrira.expr.ConversionException;

/** This class provides utility functions to deal with the interactions 
    between method arguments to the String methods that deal
    with char indices, but the Calrira interpretation of character index
    handling is that the values refer to assigned Unicode codepoints, so
    some surrogate characters (beyond the Basic Multilingual Plane) 
    consume two raw indices but only one "logical" index in Calrira. */

public class NewUnicodeProcessor implements UnicodeProcessor {

  
  //  String.codePointAt and String.codePointBefore are self-explanatory,
  //  as they are already defined to work in terms of codepoint indices.
  @Override
  public int codePointAt(String s, int index) throws ConversionException {
    try {
      return s.codePointAt(index);
    } catch (IndexOutOfBoundsException e) {
      // Index errors are turned into ConversionException so callers deal with a single checked
      // exception type.
      throw new ConversionException("NewUnicodeProcessor.codePointAt:  Index " + index + " out of bounds.", null);
    }
  }
  
  
  @Override
  public int codePointBefore(String s, int index) throws ConversionException {
    try {
      return s.codePointBefore(index);
    } catch (IndexOutOfBoundsException e) {
      throw new ConversionException("NewUnicodeProcessor.codePointBefore:  Index " + index + " out of bounds.", null);
    }
  }
  
  
  @Override
  public int offsetByCodePoints(String s, int index, int codePointOffset) throws ConversionException {
    try {
      return s.offsetByCodePoints(index, codePointOffset);
    } catch (IndexOutOfBoundsException e) {
      throw new ConversionException("NewUnicodeProcessor.offsetByCodePoints:  Invalid arguments:  index=" + index + ", codePointOffset=" + codePointOffset, null);
    }
  }
  
  
  @Override
  public StringBuffer appendCodePoint(StringBuffer sb, int codePoint) throws ConversionException {
    // Negative values and values above the highest code point are rejected before StringBuffer
    // sees them.
    if (codePoint < 0 || codePoint > Character.MAX_CODE_POINT) {
      throw new ConversionException("NewUnicodeProcessor.appendCodePoint:  Invalid code point.  Character was \\u" + Integer.toHexString(codePoint), null);
    }
    return sb.appendCodePoint(codePoint);
  }
  
  
  @Override
  public int codePointCount(String s, int beginIndex, int endIndex) throws ConversionException {
    try {
      return s.codePointCount(beginIndex, endIndex);
    } catch (IndexOutOfBoundsException e) {
      throw new ConversionException("NewUnicodeProcessor.codePointCount:  Invalid arguments:  beginIndex=" + beginIndex + ", endIndex=" + endIndex, null);
    }
  }
  
  
  // This returns the number of Unicode code points in a string
  @Override
  public int length(String s) {
    return s.codePointCount(0, s.length());
  }
  
  
  // Convert "logical" (codepoint-based) index to actual number of characters.
  @Override
  public int logicalToRawIndex(String s, int i) throws ConversionException {
    try {
      // Counting i code points forward from 0 gives the char index. In "a" followed by one
      // supplementary character and then "b", logical 2 maps to raw 3.
      return s.offsetByCodePoints(0, i);
    } catch (IndexOutOfBoundsException e) {
      throw new ConversionException("NewUnicodeProcessor.logicalToRawIndex:  Invalid argument:  index=" + i, null);
    }
  }
  
  
  // Convert actual number of characters to "logical" (codepoint-based) index.
  @Override
  public int rawToLogicalIndex(String s, int i) throws ConversionException {
    return codePointCount(s, 0, i);
  }
  
  
  @Override
  public int indexOf(String s, String toFind, int logicalStartIndex) throws ConversionException {
    int rawIndex, rawStartIndex;
    
    try {
      rawStartIndex = logicalToRawIndex(s, logicalStartIndex);
      
      rawIndex = s.indexOf(toFind, rawStartIndex);
      
      if (rawIndex == -1)
        return -1;
      else {
        // The match position is converted back, so callers only ever see logical indices.
        return rawToLogicalIndex(s, rawIndex);
      }
    } catch (IndexOutOfBoundsException e) {
      throw new ConversionException("NewUnicodeProcessor.indexOf:  Invalid argument:  startAt=" + logicalStartIndex, null);
    }
  }
  
  
  // Does not throw an exception if length is greater than the length of
  // the string.  Exception is if length is negative, in which case
  // ConversionException is thrown.
  @Override
  public String substrLen(String s, int beginIndex, int length) throws ConversionException {
    int rawIndexStart;
    int rawIndexEnd;
    
    // A negative length is rejected explicitly, since offsetByCodePoints would otherwise walk
    // backwards.
    if (length < 0)
      throw new ConversionException("NewUnicodeProcessor.substrLen: length was negative.", null);
    
    rawIndexStart = logicalToRawIndex(s, beginIndex);

    try {
      // Here rawIndexStart is a char index, and length counts code points forward from that
      // position.
      rawIndexEnd = offsetByCodePoints(s, rawIndexStart, length);
    } catch (ConversionException e) {
      // The offset ran past the end of the string, so take the rest of it.
      rawIndexEnd = s.length();
    }

    return s.substring(rawIndexStart, rawIndexEnd);
  }
  
  
}
