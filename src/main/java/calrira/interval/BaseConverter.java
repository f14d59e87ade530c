package calrira.interval;

import calrira.expr.ConversionException;
import calrira.text.TextUtils;

import java.math.BigInteger;
import java.util.Hashtable;
import java.util.Vector;

public class BaseConverter {
   private static Vector powerCache;
   private static final Vector logCache;

   /**
    * When true, BigInteger.toString is used directly instead of the
    * divide-and-conquer conversion.
    */
   private static boolean kaffeVm = false;
   
   /*
    * The BIT_LIMIT specifies the largest BigInteger which will be
    * converted to a String by delegating to BigInteger's toString.
    * Larger numbers are split with divide-and-conquer.
    */
   public static final int BIT_LIMIT = 319;
   
   /**
    * STRING_LIMIT is the string length at or above which a string is
    * split into smaller portions before being parsed into a BigInteger.
    */
   public static final int STRING_LIMIT = 1280;

   
   /**
    * The value of log(2), which is used to convert from number of bits
    * to log(N).
    */
   private static final double LN2 = Math.log(2);
   
   // For faster lookup of String->int alphabets.
   private static Hashtable alphabetTables = null;
   
   // Faster int array lookups for conversion int->String alphabets.
   private static Hashtable digitMaps = null;
   
   static {
      // Pre-cache powers for radix 2 through 36.
      powerCache = new Vector(37);
      // Slots 0 and 1 stay null so the vector can be indexed directly by radix; only radices 2
      // through 36 are seeded here.
      powerCache.setSize(37);

      // Also cache the logarithms of these numbers, as they are useful in
      // arithmetic below.
      logCache = new Vector(37);
      logCache.setSize(37);

      // Each per-radix vector starts with radix^(2^0) = radix at index 0, which cachedPower
      // squares to build higher entries.
      for (int i=2; i<=36; i++) {
         powerCache.setElementAt(new Vector(1), i);
         ((Vector)powerCache.elementAt(i)).addElement(BigInteger.valueOf(i));
      
         logCache.setElementAt(new Double(Math.log(i)), i);
      }
      
      // Determine whether we're running the Kaffe VM.
      String vmName = System.getProperty("java.vm.name");
      if (vmName != null &&
          (vmName.indexOf("Kaffe")!=-1 || vmName.indexOf("kaffe")!=-1))
         kaffeVm = true;

      // The version check below has no effect; the flag is always set afterwards.
      String versionName = System.getProperty("java.version");
      
      if (versionName != null) {
         if (versionName.indexOf("1.8") == -1 &&
             versionName.indexOf("1.9") == -1 &&
             versionName.indexOf("1.10") == -1 &&
             (versionName.indexOf("9") != 0) &&
             (versionName.indexOf("10") == 0)) {
         }
      }
      // This assignment runs unconditionally, so toRadixString always delegates to
      // BigInteger.toString whatever the VM or version.
      kaffeVm = true;
   }

   
   /**
    * Convert a BigInteger to a String of the given radix.
    */
   public static String toRadixString(BigInteger v, int radix) {
      // kaffeVm is set true in the static block, so this branch is always taken.
      if (kaffeVm)
         return v.toString(radix);
      else
         return toRadixStringDivideConquer(v, radix);
   }

   /**
    * Convert a BigInteger to a String in the given radix using a divide-and-conquer
    * approach.
    */
   public static String toRadixStringDivideConquer(BigInteger v, int radix) {
      // If the number is small, just use BigInteger.toString -- it happens
      // quickly and it's not worth dividing and conquering.
      if (v.bitLength() <= BIT_LIMIT) {
         return v.toString(radix);
      }
      
      StringBuffer s = new StringBuffer();
      
      // BigInteger.toString has special handling for negative numbers, so we have
      // to also.
      int sign = v.signum();
      // The recursion only handles non-negative values; the sign is stripped here and prepended
      // once at the end.
      if (sign < 0)
         v = v.negate();
      
      appendRadixDigits(v, s, radix, 0);
      if (sign < 0)
         s.insert(0,"-");
      return s.toString();
   }

   /**
    * Appends the String representation of a non-negative BigInteger in the
    * given radix to a StringBuffer, splitting large numbers recursively.
    *
    * @param v The BigInteger which will be added to the String
    * @param sb The StringBuffer to append the String representation to
    * @param radix The radix for conversion.
    * @param precedingDigits The number of digits this part must fill.  Shorter
    *    results are padded with zeros unless they start the buffer.
    */
   private static void appendRadixDigits(BigInteger v, StringBuffer sb, int radix,
                                         int precedingDigits) {
      int bitLength = v.bitLength();
      
      // At this level, there is no sign.
      if (bitLength <= BIT_LIMIT) {
         String str = v.toString(radix);
         // Zero padding is skipped while the buffer is empty, so the leading chunk carries no
         // leading zeros; later chunks are padded to exactly their digit count.
         if (str.length() < precedingDigits && sb.length()>0) {
            // If we're not at the top of the computation, fill in zeros.
            for (int i=str.length(); i<precedingDigits; i++)
               sb.append('0');
         }
         sb.append(str);
         return;
      }
      
      // Choose n so that radix^(2^n) is roughly the square root of v.
      int n = (int)Math.round(Math.log( (bitLength*LN2) / cachedLog(radix)) / LN2 - 1);
      
      // The quotient holds the high digits and the remainder exactly the low 2^n digits, which is
      // why the remainder is padded to half.
      BigInteger[] dr = v.divideAndRemainder(cachedPower(radix,n));
      
      int half = (1<<n); // half=2^n, two to the power of n.
      // precedingDigits - half can go zero or negative; that only suppresses padding, since
      // padding needs str.length() < precedingDigits.
      appendRadixDigits(dr[0], sb, radix, precedingDigits - half);
      appendRadixDigits(dr[1], sb, radix, half);
   }


   /**
    * Takes an IntegerValue and converts it to a String which is
    * expressed in the given number alphabet.
    * @return The String in this alphabet
    */
   public static String numberToAlphabet(IntegerValue val, String alphabet, String negativeSign)
        throws ConversionException {

      // If the number is small enough for us to handle internally, then convert it
      // using this method.
      if (val.isIntegerConstant()) {
         SmallIntegerValue intVal = (SmallIntegerValue)val;
         return intToAlphabet(intVal.getInt(), alphabet, negativeSign);
      } else {
         // The number is too large for an int.
         BigInteger bi = val.getBigInt();
         return bigIntToAlphabet(bi, alphabet, negativeSign);
      }
   }

   
   /**
    * Converts an int to a String in the given Alphabet.
    */
   public static String intToAlphabet(int initialBase, String alphabet, String negativeSign)
      throws ConversionException {
      // Negating Integer.MIN_VALUE overflows back to itself, so that value goes through the
      // BigInteger path.
      if (initialBase==Integer.MIN_VALUE)
         return bigIntToAlphabet(BigInteger.valueOf(initialBase), alphabet, negativeSign);

      boolean negative = false;
      StringBuffer sb = new StringBuffer();
      
      int val = initialBase;
      
      if (val < 0) {
         val = -val;
         negative = true;
      }
      
      // The base is the code-point count, as in toAlphabetSmall, so it matches the digit map.
      int base = TextUtils.codePointLength(alphabet);
      
      // Get Unicode code points of characters in alphabet
      int[] mapping = alphabetDigitMap(alphabet);
      
      int basePos;  // Base position after we reverse the number.
      // do/while so that zero still emits one digit, the alphabet's first character.
      do {
         basePos = val % base;
         val = val/base;
         
         // Append the code point of the relevant alphabet character.
         TextUtils.appendCodePoint(sb,mapping[basePos]);
      } while (val > 0);
      
      if (negative) {
         // Digits were appended least significant first, so the buffer is reversed before the sign
         // is prefixed.
         return negativeSign+sb.reverse();
      } else {
         return new String(sb.reverse());
      }
   
   }

   
   /**
    * Converts a BigInteger to a String in the given alphabet.
    */
   public static String bigIntToAlphabet(BigInteger v, String alphabet, String negativeSign)
      throws ConversionException {
      return bigIntToAlphabetDivideConquer(v, alphabet, negativeSign);
   }

   /**
    * Takes a BigInteger in and converts it to an alphabet using a divide-and-conquer
    * approach.
    */
   public static String bigIntToAlphabetDivideConquer(BigInteger v, String alphabet, String negativeSign)
      throws ConversionException {
      // If the number is small, convert it directly -- it's not worth
      // dividing and conquering.
      if (v.bitLength() <= BIT_LIMIT) {
         // Negative values are converted by magnitude and prefixed with negativeSign.
         if (v.signum() < 0)
            return negativeSign+toAlphabetSmall(v.negate(), alphabet);
         return toAlphabetSmall(v, alphabet);
      }
      
      StringBuffer s = new StringBuffer();
      
      int sign = v.signum();
      if (sign < 0)
         v = v.negate();

      appendAlphabetDigits(v, s, alphabet, 0);
      if (sign < 0)
         return negativeSign+s;
      return s.toString();
   }

   /**
    * Appends the digits of a non-negative BigInteger in the given alphabet,
    * padding parts with the alphabet's zero character to fill the given
    * number of digits.
    */
   private static void appendAlphabetDigits(BigInteger v, StringBuffer sb, String alphabet,
                                         int precedingDigits) throws ConversionException {
      int bitLength = v.bitLength();
      if (bitLength <= BIT_LIMIT) {
         String str = toAlphabetSmall(v, alphabet);
         // Lengths are counted in code points because alphabet characters may be outside the BMP
         // and take two chars each.
         if (TextUtils.codePointLength(str) < precedingDigits && sb.length()>0) {
            // If we're not at the top of the computation, fill in zeros.
            // The first character of the alphabet is zero.
            String zeroStr = TextUtils.codePointToString(TextUtils.codePointAt(alphabet,0));
            for (int i=TextUtils.codePointLength(str); i<precedingDigits; i++)
               sb.append(zeroStr);
         }
         sb.append(str);
         return;
      }
      
      int base = TextUtils.codePointLength(alphabet);

      // Choose n so that base^(2^n) is roughly the square root of v.
      int n = (int)Math.round(Math.log( (bitLength*LN2) / cachedLog(base)) / LN2 - 1);
      
      BigInteger[] dr = v.divideAndRemainder(cachedPower(base,n));
      
      int half = (1<<n); // half=2^n, two to the power of n.
      appendAlphabetDigits(dr[0], sb, alphabet, precedingDigits - half);
      appendAlphabetDigits(dr[1], sb, alphabet, half);
   }

   
   /**
    * Returns a BigInteger as a String in the given alphabet by repeated
    * division by the base.  Intended for values up to BIT_LIMIT bits.
    */
   private static String toAlphabetSmall(BigInteger v, String alphabet)
      throws ConversionException {
      StringBuffer sb = new StringBuffer();
      
      boolean negative = false;
      if (v.signum() < 0) {
         v = v.negate();
         negative = true;
      }
      BigInteger base = BigInteger.valueOf(TextUtils.codePointLength(alphabet));
      
      int[] mapping = alphabetDigitMap(alphabet);
      
      // Zero produces an empty string here, not the alphabet's zero character; the padding in
      // appendAlphabetDigits relies on the empty-buffer test, so an empty top chunk gets no
      // padding either.
      while (v.compareTo(BigInteger.ZERO) > 0) {
         BigInteger[] qr = v.divideAndRemainder(base);
         v = qr[0];
      
         TextUtils.appendCodePoint(sb,mapping[qr[1].intValue()]);
      }
      
      // The "-" is appended before the reversal so that it ends up first.
      if (negative)
         sb.append("-");
      
      // We appended the string in reverse order, so reverse it.
      return sb.reverse().toString();
   }
         
   
   /**
    * Returns the array of Unicode code points in the given alphabet.  The
    * array is cached per alphabet.
    */
   private static synchronized int[] alphabetDigitMap(String alphabet) {
      if (digitMaps == null)
         digitMaps = new Hashtable();
      
      // Keyed by the alphabet string; entries are never removed, so each distinct alphabet stays
      // cached for the life of the class.
      int[] m = (int[])digitMaps.get(alphabet);
      if (m == null) {
         m = TextUtils.codePoints(alphabet);
         digitMaps.put(alphabet, m);
      }
      return m;
   }



   /**
    * Returns base^(2^power), computing and caching the successive squares
    * of base as needed.
    */
   private static synchronized BigInteger cachedPower(int base, int power) {
      BigInteger b = null;

      // Grows the table for bases above 36 and seeds index 0 with the base itself whenever the
      // slot for this base is still empty.
      if (base >= powerCache.size())
         powerCache.setSize(base+1);
      if (powerCache.elementAt(base) == null) {
         powerCache.setElementAt(new Vector(1), base);     // Make another vector
         ((Vector)powerCache.elementAt(base)).addElement(BigInteger.valueOf(base));  
      }
      
      Vector v = (Vector)powerCache.elementAt(base);
      int vs = v.size();
      
      // Entries are filled in order by squaring the previous one, so index i always holds
      // base^(2^i). Example: base 10 gives 10, 100, 10^4, 10^8 and so on.
      if (power >= vs) {
         v.setSize(power+1);
         // After this loop b holds the entry at index power, so the returned value is correct on
         // both branches.
         for (int i=vs; i<=power; i++) {
            b = ((BigInteger)v.elementAt(i-1)).pow(2);
            v.setElementAt(b,i);
         }
      } else {
         b = (BigInteger)v.elementAt(power);
      }
      
      return b;
   }


   /**
    * Caches the logarithms of integers.
    */   
   private static double cachedLog(int base) {
      // Gaps are filled with addElement from the current size up to base, so indices stay aligned
      // with their values.
      if (base >= logCache.size()) {
         int logSize = logCache.size();
         for (int i=logSize; i<=base; i++) {
            logCache.addElement(new Double(Math.log(i)));
         }
      }

      return ((Double)logCache.elementAt(base)).doubleValue();
   }

   /**
    * Takes a String and an alphabet and attempts to parse it into a BigInteger.
    * Throws a ConversionException if the String contains a character that
    * is not in the alphabet.
    */
   public static BigInteger parseAlphabet(String value, String alphabet) throws ConversionException {
      Hashtable ht = alphabetTable(alphabet);
      BigInteger result = BigInteger.ZERO;

      // Find numeric value of string, character by character.
      int curIndex = 0;
      int cp = 0;

      int len = TextUtils.codePointLength(value);
      BigInteger baseBig = BigInteger.valueOf(TextUtils.codePointLength(alphabet));
      BigInteger thisChar = null;
      
      // Horner's rule: each character shifts the result one place in the base. Example: "101" in
      // alphabet "01" gives ((0*2+1)*2+0)*2+1 = 5.
      for (int i=0; i<len; i++) {
         cp = TextUtils.codePointAt(value, curIndex);
         // curIndex moves by code points, so it may advance by two chars over a surrogate pair.
         curIndex = TextUtils.offsetByCodePoints(value, curIndex, 1);
         
         Integer cpi = new Integer(cp);

         thisChar = (BigInteger)ht.get(cpi);
         
         // No sign character is recognised here; a minus sign not in the alphabet is rejected like
         // any other character. An empty string parses as zero.
         if (thisChar == null) {
            throw new ConversionException("BaseConverter.parseInt:  Numeric string "+
                                          "\""+value+"\" contained invalid "+
                                          "character '"+
                                          TextUtils.codePointToString(cp) +
                                          "' which is not contained in alphabet "+
                                          "\""+alphabet+"\".", null);
         }

         result = result.multiply(baseBig).add(thisChar);
      }
      
      return result;
      
   }

   /**
    * Returns a Hashtable to map characters in the given String alphabet to
    * their numeric values.  This is cached and reused between multiple calls.
    */
   private static synchronized Hashtable alphabetTable(String alphabet)
      throws ConversionException {

      if (alphabetTables == null)
         alphabetTables = new Hashtable();
      
      Hashtable h = (Hashtable)alphabetTables.get(alphabet);
      if (h == null) {
         h = buildAlphabetTable(alphabet);
         alphabetTables.put(alphabet, h);
      }
      return h;
   }
      
   
   /**
    * Returns a Hashtable which maps Integers which correspond to characters to
    * the values which they represent.  Throws a ConversionException if a
    * character occurs more than once.
    */
    private static Hashtable buildAlphabetTable(String alphabet)
      throws ConversionException {
         
      int cp = 0;
      int curIndex = 0;
      int base = TextUtils.codePointLength(alphabet);

      // A load factor of 1 with capacity base+1 lets every character fit without rehashing.
      Hashtable hashtable = new Hashtable(base+1, 1);
      
      for (int i=0; i<base; i++) {
         cp = TextUtils.codePointAt(alphabet, curIndex);
         curIndex = TextUtils.offsetByCodePoints(alphabet, curIndex, 1);
      
         Integer cpi = new Integer(cp);
         
         // Duplicates are rejected because one character cannot stand for two digit values.
         if (hashtable.get(cpi) != null)
            throw new ConversionException("BaseConverter.generateHashForAlphabet:  Alphabet "+
                                          "\""+alphabet+"\" contains multiple occurrences of character '"+
                                          TextUtils.codePointToString(cp) + "'.", null);
         
         hashtable.put(cpi, BigInteger.valueOf(i));
      }
      
      return hashtable;
   }
   


   /**
    * Parses large strings into big integers in a divide-and-conquer approach.
    * Strings shorter than STRING_LIMIT are parsed directly.
    */
   public static BigInteger parseBigInteger(String value, int radix) {
      // Short strings go to the BigInteger constructor, which handles the sign itself; only long
      // strings need it stripped here.
      if (value.length() < STRING_LIMIT)
         return new BigInteger(value, radix);
      
      // Strip a leading sign.
      boolean sign = false;
      
      int index = 0;
      if (value.charAt(0) == '-') {
         sign = true;
         index = 1;
      } else if (value.charAt(0) == '+') {
         index = 1;
      }

      if (index>0)
         value = value.substring(index);

      BigInteger bi = parseChunked(value, BigInteger.valueOf(radix));
      
      if (sign)
         return bi.negate();
      else
         return bi;
   }

   private static BigInteger parseChunked(String value, BigInteger radix) {
      int len = value.length();
      if (len < STRING_LIMIT)
         return new BigInteger(value, radix.intValue());
      
      // The high half gets the extra character when the length is odd, and the multiplier is
      // radix^leastLen. Example: 2561 characters split into 1281 + 1280.
      int leastLen = len/2;
      int mostLen = len-leastLen;
      
      String mostStr = value.substring(0, mostLen);
      String leastStr = value.substring(mostLen);
      
      BigInteger most = parseChunked(mostStr, radix);
      BigInteger least = parseChunked(leastStr, radix);
      
      // Each half is parsed independently and recombined as most * radix^leastLen + least, which
      // gives the same value as parsing the whole string.
      return most.multiply(radix.pow(leastLen)).add(least);
   }
}
