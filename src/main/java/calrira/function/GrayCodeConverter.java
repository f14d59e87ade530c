package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.interval.IntegerValue;

import java.math.BigInteger;

/**
 * Perform conversions to and from gray code.
 */
public class GrayCodeConverter {

  /**
   * Convert the binary representation to the gray code representation
   */
  public static IntegerValue toGray(IntegerValue a) {
    try {
        return IntegerValue.fromInt(grayEncode(a.intValue()));
    } catch(InvalidNumberException e) {
        // Values that intValue refuses go through the BigInteger path.
        return IntegerValue.fromBigInteger(grayEncodeBig(a.toBigInteger()));
    }
  }
  
  /**
   * The unsigned shift keeps the sign bit from spreading. For example, 6 (110) becomes 110 ^ 011 =
   * 101, which is 5.
   */
  public static int grayEncode(int a) {
    return (a^(a>>>1));
  }

  public static BigInteger grayEncodeBig(BigInteger a) {
    return a.xor(a.shiftRight(1));
  }
  
  /**
   * Convert the gray coded representation to the binary representation
   */
  public static IntegerValue fromGray(IntegerValue a) {
    try {
        return IntegerValue.fromInt(grayDecode(a.intValue()));
    } catch(InvalidNumberException e) {
        return IntegerValue.fromBigInteger(grayDecodeBig(a.toBigInteger()));
    }
  }

  /**
   * Prefix XOR of all right shifts. For example, decoding 5: 5^2 = 7, 7^1 = 6, giving back 6.
   */
  public static int grayDecode(int a) {
    int m = a;      // Pre-shifted copy of result;
    while (m != 0) {// Check if we are done
      m >>>= 1;     // Get next set of bits
      a ^= m;       // XOR them with the result
    }
    return a;
  }

  /**
   * BigInteger version of the same decode, used for values that don't fit an int.
   */
  public  static BigInteger grayDecodeBig(BigInteger a) {
    BigInteger m = a.shiftRight(1);
    while (m.compareTo(BigInteger.ZERO) != 0) {
      a = a.xor(m);
      m = m.shiftRight(1);
    }
    return a;
  }    
}
