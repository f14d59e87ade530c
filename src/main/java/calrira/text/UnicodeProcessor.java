package calrira.text;

import calrira.expr.ConversionException;

/** This interface provides utility functions to deal with the interactions 
    between method arguments to the String methods that deal
    with char indices, but the Calrira interpretation of character index
    handling is that the values refer to assigned Unicode codepoints, so
    some surrogate characters (beyond the Basic Multilingual Plane) 
    consume two raw indices but only one "logical" index in Calrira. */

public interface UnicodeProcessor {

  //  String.codePointAt and String.codePointBefore are self-explanatory,
  //  as they are already defined to work in terms of codepoint indices.
  public int codePointAt(String s, int index) throws ConversionException;
  
  public int codePointBefore(String s, int index) throws ConversionException;
  
  public int offsetByCodePoints(String s, int index, int codePointOffset) throws ConversionException;
  
  public StringBuffer appendCodePoint(StringBuffer sb, int codePoint) throws ConversionException;
  
  public int codePointCount(String s, int beginIndex, int endIndex) throws ConversionException;
  
  // This returns the number of Unicode code points in a string
  public int length(String s);
  
  // Convert "logical" (codepoint-based) index to actual number of characters.
  public int logicalToRawIndex(String s, int i) throws ConversionException;
  
  // Convert actual number of characters to "logical" (codepoint-based) index.
  public int rawToLogicalIndex(String s, int i) throws ConversionException;
  
  public int indexOf(String str, String search, int i) throws ConversionException;
  
  /**
   * beginIndex is logical and length is a count of code points. A length that runs past the end
   * returns the rest of the string.
   */
  public String substrLen(String s, int beginIndex, int length) throws ConversionException;
  
 
}
