package calrira.interval;

import calrira.text.TextUtils;

import java.math.BigInteger;

/**
 * Utility class for parsing strings of Devanagari base-ten numerals.
 */
public class DigitParser {
  private static final BigInteger BASE = BigInteger.valueOf(10);
  
  /**
   * A digit's value is its code point minus this one, e.g. the third digit maps to 2.
   */
  public static final char DIGIT_ZERO =
	  0x0966;  // Devanagari: numeral zero
  
  /**
   * Parse a string of Devanagari base-ten numerals to an integer.
   */
  public static IntegerValue parseDigits(String str)
	  throws calrira.expr.ConversionException {
    // Nine digits are at most 999,999,999 and fit in an int. Ten or more can overflow, so those go
    // through BigInteger.
    if (calrira.text.TextUtils.codePointLength(str) >= 10)
      return IntegerValue.fromBigInteger(parseBigInt(str));
    else {
      return IntegerValue.fromInt(parseSmallInt(str));
    }
  }

  private static int parseSmallInt(String str)
	  throws calrira.expr.ConversionException {
    // Each step shifts one decimal place, e.g. "42" gives 0*10+4 = 4, then 4*10+2 = 42. An empty
    // string yields 0.
    int val = 0;
    
    for(int i = 0, n = calrira.text.TextUtils.codePointLength(str); i < n;
		i = TextUtils.offsetByCodePoints(str, i, 1)) { 
		// I'm making the assumption that the code points are sequential.
      val = val * 10 + (TextUtils.codePointAt(str, i) - DIGIT_ZERO);
	}

    return val;
  }

  private static BigInteger parseBigInt(String str)
	  throws calrira.expr.ConversionException {
	  BigInteger val = BigInteger.ZERO;
  
	  for(int i = 0, n = calrira.text.TextUtils.codePointLength(str); i < n;
		  i = TextUtils.offsetByCodePoints(str, i, 1)) { 
		  // I'm making the assumption that the code points are sequential.
		  val = 
			  val.multiply(BASE).add(
				  BigInteger.valueOf(TextUtils.codePointAt(str, i) - DIGIT_ZERO));
	  }

	  return val;
  }

}
