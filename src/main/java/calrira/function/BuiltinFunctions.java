/*
 * Builds the registry of Calrira's builtin functions and supplies shared helpers for converting,
 * randomising, hex-encoding and formatting values. Class initialisation creates the single
 * instance field, whose private constructor calls registerFunctions to add each function object
 * under one or more names. Numeric converters such as toLong and toBigDecimal accept only a
 * UnitExpression and delegate to UnitMath on its unit. The random helpers all draw on the one
 * static Random. formatUnit and formatFixUnit resolve a divisor unit, by name or by evaluating a
 * string under restrictive security, then format the value through NumericMath.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.expr.UnitExpression;
import calrira.interval.Constants;
import calrira.interval.CalriraNumber;
import calrira.interval.CalriraRational;
import calrira.interval.IncomparableException;
import calrira.interval.IntegerValue;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.java.JavaArray;
import calrira.security.ResourceLoader;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Random;

/**
 * This is a dynamic list of all of the builtin functions.
 */
public class BuiltinFunctions extends FunctionSource {

  /** Generic random number generator. */
  static final Random random = new Random();

  /**
   * Private, and in the shown code called only by the instance field initialiser; the name goes to
   * FunctionSource, and registration is complete before the constructor returns.
   */
  private BuiltinFunctions() {
    super("BuiltinFunctionSource");
    registerFunctions();
  }

  /**
   * Some names get several function objects (input, println, regex, subst, select, sort and
   * others), and some objects are stored under two names as aliases; choosing among several
   * objects for one name is left to FunctionSource. The checked exceptions of every constructor
   * call are caught as a whole at the end.
   */
  private void registerFunctions() {
    try {
      // The boolean passed to each constructor is that function's catchExceptions flag, which the
      // function classes hand to their superclass constructor.
      addFunction("input", new InputSimpleFunction(this, false)); 
      addFunction("input", new InputFunction(this, false)); 
      addFunction("readStdin", new ReadDefaultFunction(this, false)); 

      ////////////////////////  I/O FUNCTIONS /////////////////

      addFunction("print", new Print(this, false)); 
      addFunction("println", new Println(this, false)); 
      addFunction("println", new PrintlnVariantFunction(this, false)); 

      addFunction("length", new LengthFunction(this, true)); 
      addFunction("lengthRaw", new LengthRawFunction(this, true)); 
      // One ArrayFunction object serves both array and toArray, so the two names stay exact
      // aliases.
      ArrayFunction afa = new ArrayFunction(this, true);
      addFunction("array", afa);
      addFunction("toArray", afa);

      addFunction("toSet", new ToSetFunction(this, true)); 
      addFunction("toDict", new ToDictFunction(this, true)); 

      addFunction("regex", new RegexFunction(this, true)); 
      addFunction("regex", new RegexFunction2(this, true)); 
      addFunction("subst", new SubstFunction(this, true)); 
      addFunction("subst", new SubstWithOptionsFunction(this, true)); 
      addFunction("split", new SplitStringFunction(this, true)); 
      addFunction("join", new JoinFunction(this, true)); 
      addFunction("select", new FindFunction(this, false)); 
      addFunction("select", new FindFromFunction(this, false));  
      addFunction("keys", new KeysFunction(this, false)); 
      addFunction("sort", new SortDefaultFunction(this, false)); 
      addFunction("sort", new SortWithProcFunction(this, false));
      addFunction("sort", new SortWithProcAndKeyFunction(this, false));
      addFunction("reverse", new ReverseFunction(this, false));

      // The same RandomFunction object, and below it the same RandomRangeFunction object, is
      // registered under both random and rand, so each name carries both variants.
      RandomFunction rf = new RandomFunction(this, false);
      addFunction("random", rf);
      addFunction("rand", rf);
      addFunction("randomBits", new RandomBitsFunction(this, false));  
      addFunction("randomBytes", new RandomBytesFunction(this, false));  

      RandomRangeFunction rrf = new RandomRangeFunction(this, false); 
      addFunction("random", rrf);
      addFunction("rand", rrf);

      addFunction("randomFloat", new RandomFloatFunction(this, false));  
      addFunction("randomGaussian", new RandomGaussianFunction(this, false));  
      addFunction("randomSeed", new RandomSeedFunction(this, false));

      addFunction("bitLength", new BitLengthFunction(this, true)); 
      addFunction("getBit", new GetBitFunction(this, true)); 

      addFunction("oldToString", new OldToString(this, false)); 
      addFunction("oldToString", new OldToStringRadix(this, false)); 
      addFunction("newToString", new NewToString(this, false)); 
      addFunction("newToString", new NewToStringRadix(this, false)); 
      addFunction("flatten", new Flatten(this, false)); 
      addFunction("units", new UnitList(this, false));
      addFunction("units", new Units(this, false)); 
      addFunction("dimensions", new DimensionList(this, false)); 
      addFunction("unit", new Unit(this, false)); 
      addFunction("char", new Char(this, true)); 
      addFunction("chars", new Chars(this, true)); 
      addFunction("charsRaw", new CharsRaw(this, true)); 
      addFunction("charList", new CharList(this, true)); 

      // uc and uppercase share one object, as do lc and lowercase.
      Uppercase uc1 = new Uppercase(this, true);
      addFunction("uc", uc1);
      addFunction("uppercase", uc1);
      Lowercase lc1 = new Lowercase(this, true);
      addFunction("lc", lc1);
      addFunction("lowercase", lc1);

      addFunction("setPrecision", new SetPrecision(this, false)); 
      addFunction("getPrecision", new Precision(this, false)); 
      addFunction("format", new FormatFunction(this, true));  
      // formatSig gets its own FormatFunction object rather than sharing format's; format also
      // receives FormatWithPatternFunction further down.
      addFunction("formatSig", new FormatFunction(this, true)); 
      addFunction("formatSci", new FormatSci(this, true)); 
      addFunction("formatEng", new FormatEng(this, true)); 
      FormatFixFunction f1 = new FormatFixFunction(this, true);
      addFunction("formatFix", f1); 
      addFunction("formatFixed", f1); 

      // Each substring function object is registered under a short substr name and a long
      // substring name.
      SubstrLenRaw b = new SubstrLenRaw(this, true);
      addFunction("substrLenRaw", b); 
      addFunction("substringLenRaw", b); 
      SubstrLenFunction c = new SubstrLenFunction(this, true);
      addFunction("substrLen", c); 
      addFunction("substringLen", c); 
      SubstrFunction d = new SubstrFunction(this, true);
      addFunction("substr", d); 
      addFunction("substring", d); 
      SubstrRawFunction e = new SubstrRawFunction(this, true);
      addFunction("substrRaw", e); 
      addFunction("substringRaw", e); 
 
      addFunction("dict", new DictFunction(this, false)); 
		    
      addFunction("exit", new ExitFunction(this, false)); 
      addFunction("trim", new TrimFunction(this, true)); 

      addFunction("parseInt", new ParseIntFunction(this, true)); 
      addFunction("parseInt", new ParseIntRadixFunction(this, true)); 

      addFunction("editDistance", new EditDistanceFunction(this, true)); 
      addFunction("editDistanceDamerau", new EditDistanceDamerauFunction(this, true));
      addFunction("editDistanceDamerau", new EditDistanceDamerauFunction2(this, true));
      addFunction("min", new MinFunction(this, false)); 
      addFunction("min", new MinFunction2(this, false)); 
      addFunction("max", new MaxFunction(this, false)); 
      addFunction("max", new MaxFunction2(this, false)); 
      addFunction("messageDigest", new MessageDigestFunction(this, true)); 
      addFunction("messageDigestInt", new MessageDigestIntFunction(this, true)); 
      addFunction("messageDigestBytes", new MessageDigestBytesFunction(this, true));

      addFunction("setEngineering", new SetEngineeringFunction(this, false)); 
      addFunction("setImaginarySymbol", new SetImaginarySymbolFunction(this, false)); 
      addFunction("showApproximations", new ShowApproximationsFunction(this, false)); 
      addFunction("rationalAsFloat", new RationalAsFloatFunction(this, false)); 

      addFunction("structureEquals", new StructureEqualsFunction(this, false)); 
      addFunction("type", new TypeFunction(this, true)); 

      // Each child-inspection object is registered both with and without the get prefix.
      ChildCountFunction g = new ChildCountFunction(this, true);
      addFunction("childCount", g); 
      addFunction("getChildCount", g); 
      ChildFunction h = new ChildFunction(this, true);
      addFunction("child", h); 
      addFunction("getChild", h); 
      ChildrenFunction i = new ChildrenFunction(this, true);
      addFunction("children", i); 
      addFunction("getChildren", i); 
      ChildTypesFunction j = new ChildTypesFunction(this, true);
      addFunction("childTypes", j); 
      addFunction("getChildTypes", j); 
      ChildrenWithTypesFunction k = new ChildrenWithTypesFunction(this, true);
      addFunction("childrenWithTypes", k); 
      addFunction("getChildrenWithTypes", k); 

      addFunction("constructExpression", new ConstructExpressionFunction(this, true)); 
      addFunction("left", new LeftFunction(this, true)); 
      addFunction("right", new RightFunction(this, true)); 
      addFunction("indexOf", new IndexOfFunction(this, true));
      addFunction("indexOf", new IndexOfFunction2(this, true));
      addFunction("indexOfRaw", new IndexOfRawFunction(this, true));
      addFunction("indexOfRaw", new IndexOfRawFunction2(this, true));
      addFunction("expressionContains", new ExpressionContainsFunction(this, true));
      addFunction("freeOf", new FreeOfFunction(this, true));
      addFunction("substituteExpression", new SubstituteExpressionFunction(this, true));

      addFunction("showUndefinedSymbols", new ShowUndefinedSymbolsFunction(this, false));

      addFunction("transformExpression", new TransformExpressionFunction1(this, false));
      addFunction("transformExpressionTrace", new TransformExpressionTraceFunction1(this, false));
      addFunction("transformExpressionDebug", new TransformExpressionDebugFunction1(this, false));
      addFunction("transformExpression", new TransformExpressionFunction2(this, false));
      addFunction("transformExpressionTrace", new TransformExpressionTraceFunction2(this, false));
      addFunction("transformExpressionDebug", new TransformExpressionDebugFunction(this, false));

      addFunction("symbolicMode", new SymbolicModeFunction(this, false));
      addFunction("isConstant", new BooleanNotFunction(this, false));
      addFunction("parseToExpression", new ParseToExpressionFunction(this, false));
		    
      addFunction("CalriraVersion", new VersionFunction(this, false));

      addFunction("deepCopy", new DeepCopyFunction(this, false)); 
      addFunction("showDimensionName", new ShowDimensionNameFunction(this, false));
      addFunction("setDimensionNameDelimiters", new SetDimensionNameDelimitersFunction(this, true));

      addFunction("functions", new FunctionListFunction(this, false));   
      addFunction("isDefined", new IsDefinedFunction(this, false));   
      addFunction("isVariableDefined", new IsVariableDefinedFunction(this, false));   
      addFunction("sleep", new SleepFunction(this, false));   
      addFunction("methods", new MethodsListFunction(this, false));   
      addFunction("getSymbols", new ListFunction(this, false));   
      addFunction("getSymbolsByComplexity", new ToListFunction(this, false));   

      addFunction("union", new UnionFunction(this, true));
      addFunction("intersection", new IntersectionFunction(this, true)); 
      addFunction("setsIntersect", new SetsIntersectFunction(this, true)); 
      addFunction("setDifference", new SetDifferenceFunction(this, true)); 
      addFunction("isSubset", new IsSubsetFunction(this, true)); 
      addFunction("isProperSubset", new IsProperSubsetFunction(this, true)); 

      addFunction("URLEncode", new UrlEncodeFunction(this, true)); 

      addFunction("repeat", new RepeatStringFunction(this, true)); 
      addFunction("padLeft", new PadLeftFunction(this, true)); 
      addFunction("padRight", new PadRightFunction(this, true)); 

      addFunction("makeArray", new MakeArrayWithFillFunction(this, false)); 
      addFunction("makeArray", new MakeArrayFunction(this, false)); 

      addFunction("toString", new FormatStringFunction(this, true)); 

      addFunction("getBoundingBox", new BoundingBoxFunction(this, false)); 

      addFunction("slice", new ForFunction(this, true)); 
      addFunction("sliceLength", new IfFunction(this, true)); 
      addFunction("removeSlice", new ApplyFunction(this, true)); 
      addFunction("removeSliceLength", new DoFunction(this, true)); 

      addFunction("hashCode", new HashCodeFunction(this, true)); 

      addFunction("map", new CombineFunction(this, true)); 
      addFunction("getFunction", new GetFunctionByNameFunction(this, true)); 
      addFunction("zip", new ReplaceFunction(this, false)); 
      addFunction("zip", new ReplaceWithOptionsFunction(this, false)); 

      addFunction("isArray", new IsArrayFunction(this, true)); 
      addFunction("isDict", new IsDictFunction(this, true)); 
      addFunction("isSet", new IsSetFunction(this, true)); 
      addFunction("isDate", new IsDateFunction(this, true)); 
      addFunction("isString", new IsStringFunction(this, true)); 

      addFunction("parseJSON", new ParseJsonFunction(this, true)); 

      addFunction("toASCII", new ToAsciiFunction(this, true)); 

      // This is a second object under format, next to the FormatFunction registered earlier.
      addFunction("format", new FormatWithPatternFunction(this, true)); 
      addFunction("formatters", new ExpressionFormatterListFunction(this, true)); 
      addFunction("expressionConstructors", new FormatNamesFunction(this, true)); 

      addFunction("inputForm", new FormatDefaultFunction(this, true)); 
      addFunction("outputForm", new FormatWithNewFunction(this, true)); 

      addFunction("remove", new ConvertFunction(this, false)); 
      addFunction("remove", new ConvertWithArgFunction(this, false)); 

      addFunction("getExponent", new CompareFunction(this, true)); 

      addFunction("graphemeList", new GraphemeListFunction(this, true)); 
      addFunction("graphemeLength", new GraphemeLengthFunction(this, true)); 

      addFunction("wordList", new WordListFunction(this, true)); 
      addFunction("sentenceList", new SentenceListFunction(this, true)); 
      addFunction("lineBreakList", new LineBreakListFunction(this, true)); 
      addFunction("reverseWords", new ReverseWordsFunction(this, true)); 

      StringToBytesFunction stringToBytes = new StringToBytesFunction(this, true);
      // Argument 1 defaults to the string UTF8, the same charset name toByteArray passes to
      // String.getBytes; utf8Source is non-null here only because it is initialised before the
      // instance field.
      stringToBytes.setDefaultArgument(1, utf8Source);
      addFunction("stringToBytes", stringToBytes);
    
      BytesToStringFunction bytesToString = new BytesToStringFunction(this, true);
      bytesToString.setDefaultArgument(1, utf8Source);
      addFunction("bytesToString", bytesToString);
    
      NormalizeUnicodeFunction normalizeUnicode = new NormalizeUnicodeFunction(this, true);
      // Argument 1 defaults to NFC, a Unicode normalization form name.
      normalizeUnicode.setDefaultArgument(1, new calrira.expr.StringExpression("NFC"));
      addFunction("normalizeUnicode", normalizeUnicode);

      addFunction("lexicalSort", new SortArrayFunction(this, false));
      addFunction("lexicalSort", new LexicalSortLangFunction(this, false));
      addFunction("lexicalCompare", new CompareFunction2(this, false));
      addFunction("lexicalCompare", new LexicalCompareFunction(this, false));
      addFunction("rangeOf", new RangeOfFunction(this, false));
    } catch (Throwable t) {
      // rethrow never returns; it throws t itself, checked or not, and this throw only tells the
      // compiler the path ends. Callers of the constructor therefore see the original exception
      // type, not a wrapper.
      throw rethrow(t);
    }
  }

  /**
   * A charset name accepted by String.getBytes; as a compile-time constant it is usable even
   * during early class initialisation.
   */
  private static final String utf8Name = "UTF8";
  /**
   * Must stay declared above the instance field: static fields initialise in textual order, and
   * the constructor run by that field hands utf8Source to stringToBytes and bytesToString as their
   * default argument, which would be null if instance came first.
   */
  private static final StringValue utf8Source = new StringExpression(utf8Name);

  /** A singleton instance so we don't create a zillion of them. */
  public static final FunctionSource instance = new BuiltinFunctions();

  /**
   * Converts through UnitMath.toLong on the held unit; any argument that is not a UnitExpression,
   * such as a string, throws the shared InvalidNumberException.INSTANCE object rather than a new
   * exception. The int, rational, short, byte, BigInteger and Numeric converters below follow the
   * same pattern.
   */
  public static long toLong(Expression e) throws calrira.errors.InvalidNumberException {
    long v;
    if (e instanceof UnitExpression)
        v = UnitMath.toLong(((UnitExpression)e).getUnit());
    else
        throw calrira.errors.InvalidNumberException.INSTANCE;
    return v;
  }


  public static int toInt(Expression e) throws calrira.errors.InvalidNumberException {
    if (e instanceof UnitExpression)
        return UnitMath.toInt(((UnitExpression)e).getUnit());
    else
        throw calrira.errors.InvalidNumberException.INSTANCE;
  }


  public static CalriraRational toQuantityValue(Expression e) throws calrira.errors.InvalidNumberException {
    if (e instanceof UnitExpression)
        return UnitMath.toRational(((UnitExpression)e).getUnit());
    else
        throw calrira.errors.InvalidNumberException.INSTANCE;
  }

  public static short toShort(Expression e) throws calrira.errors.InvalidNumberException {
    if (e instanceof UnitExpression)
        return UnitMath.toShort(((UnitExpression)e).getUnit());
    else
        throw calrira.errors.InvalidNumberException.INSTANCE;
  }

  public static byte toByte(Expression e) throws calrira.errors.InvalidNumberException {
    if (e instanceof UnitExpression)
        return UnitMath.toByte(((UnitExpression)e).getUnit());
    else
        throw calrira.errors.InvalidNumberException.INSTANCE;
  }

  public static BigInteger toBigInteger(Expression e)
    throws calrira.errors.InvalidNumberException {
    if (e instanceof UnitExpression)
        return UnitMath.toBigInteger(((UnitExpression)e).getUnit());
    else
        throw calrira.errors.InvalidNumberException.INSTANCE;
  }

  /**
   * Unlike the integer converters, this one, toQuantity and toRealValue reject a non-unit argument
   * with the shared NonRealException.NOT_REAL.
   */
  public static BigDecimal toBigDecimal(Expression e)
    throws calrira.errors.NonRealException {
    if (e instanceof UnitExpression)
        return UnitMath.toBigDecimal(((UnitExpression)e).getUnit());
    else
        throw calrira.errors.NonRealException.NOT_REAL;

  }

  public static IntegerValue toNumeric(Expression e)
    throws calrira.errors.InvalidNumberException {

    if (e instanceof UnitExpression)
        return UnitMath.toNumeric(((UnitExpression)e).getUnit());
    else
        throw calrira.errors.InvalidNumberException.INSTANCE;
  }
   

  public static CalriraNumber toQuantity(Expression e)
    throws calrira.errors.NonRealException { 

    if (e instanceof UnitExpression)
        return UnitMath.toCalriraNumber(((UnitExpression)e).getUnit());
    else
        throw calrira.errors.NonRealException.NOT_REAL;
  }

  /**
   * Any precision beyond a double is lost here, and a NonRealException from toQuantity propagates
   * unchanged.
   */
  public static double toDouble(Expression e)
    throws calrira.errors.NonRealException { 
    return toQuantity(e).doubleValue();
  }

  public static Numeric toRealValue(Expression e)
    throws calrira.errors.NonRealException {

    if (e instanceof UnitExpression)
        return UnitMath.toReal(((UnitExpression)e).getUnit());
    else
        throw calrira.errors.NonRealException.NOT_REAL;
   }

   /**
    * Returns the unit itself; a non-unit argument gets a fresh ConversionException that carries
    * the offending expression, unlike the shared exceptions above.
    */
   public static UnitValue requireUnit(Expression e)
    throws calrira.expr.ConversionException {
    if (! (e instanceof UnitExpression)) {
        throw new calrira.expr.ConversionException("Argument is not a unit.", e);
        
    } else {
        return ((UnitExpression) e).getUnit();
    }
  }

  /**
   * If the object is a String, encode it to a byte array in UTF8 and return it, or if
   * it's a Java byte array, return the array.
   * @throws UnsupportedEncodingException If UTF8 is not available.
   */
  public static byte[] toByteArray(Expression e)
    throws calrira.expr.ConversionException, UnsupportedEncodingException {

    if (e instanceof StringValue) {
        // Strings are encoded with the UTF8 charset name; only this branch can raise
        // UnsupportedEncodingException.
        return ((StringValue)e).getString().getBytes(utf8Name);
    } else if (e instanceof JavaArray) {
        JavaArray a = (JavaArray) e;
        // Only a primitive byte[] is accepted; a JavaArray of any other component type, such as
        // int or boxed Byte, falls through to the ConversionException below, as does any other
        // expression.
        if (a.getComponentType() == Byte.TYPE) {
          return (byte[]) a.getObject();
        }
    }

    throw new calrira.expr.ConversionException("Argument " + e +
      " cannot be turned into a byte array.", e);
  }

  /** Returns the unit held by the expression, its value as an exact rational number. */
  public static UnitValue toRationalUnit(Expression e)
    throws calrira.expr.ConversionException, calrira.errors.NotRealException,
        calrira.interval.ConversionException {

    if (e instanceof UnitExpression) {
        return UnitMath.getRationalValue(((UnitExpression)e).getUnit());
    } else {
        throw new calrira.expr.ConversionException("Argument is not a unit.", e);
    }
  }


  /**
   * Returns true if the expression holds a unit whose numeric value is a unit value.
   */
  public static boolean isUnit(Expression e) {
    if (e instanceof UnitExpression) {
      return ((UnitExpression)e).getUnit().getUnitObject().isUnit();
    } else {
      return false;
    }
  }


  /**
   * Returns true if the expression holds a unit accepted by UnitMath.isNegative;
   * numeric errors count as false.
   */
  public static boolean isNumeric(Expression e) {
    try {
      if (e instanceof UnitExpression) {
        UnitExpression ue = (UnitExpression) e;
        return UnitMath.isNegative(ue.getUnit());

      } else {
        return false;
      }
    } catch (NumericException|IncomparableException nce) {
      return false;
    }
  }

  /**
   * Returns a random integer less than the specified one.  If that fails, the
   * integer's bytes are read as a hexadecimal number instead.
   */
  public static IntegerValue reparseNumber(IntegerValue a) {
    try {
    // If anything in this block throws NotAnIntegerException, control moves to the hexadecimal
    // fallback instead. For a = 10, nextBigIntegerBelow returns one of 0 through 9.
    BigInteger bigA = a.getBigInteger();
    BigInteger exponent = nextBigIntegerBelow(bigA);

    return Constants.construct(exponent);
    } catch (calrira.errors.NotAnIntegerException nie) {
      // The fallback writes each byte of a as two hex digits and reads them back in base 16, so
      // bytes {0x01, 0xff} give 01ff, which is 511, before IntegerValue.normalize is applied.
      return IntegerValue.normalize(parseHexNumber(a.getBytes()));
    }
  }

  /**
   * Returns a random integer less than the specified value.
   */
  public static int nextBoundedInt(int bound) {
    // bound & -bound keeps only the lowest set bit of bound, so it equals bound exactly when one
    // bit is set: 8 & -8 is 8, but 12 & -12 is 4. A bound of 0 also passes (0 & 0 is 0) and yields
    // 0.
    if ((bound & -bound) == bound) // i.e., bound is a power of 2
      return (int)((bound * (long)(random.nextInt() >>> 1)) >> 31);
		
    int bits, val;
    do {
      // Rejection loop for other bounds: bits is uniform in 0 to 2^31 - 1 and val is its
      // remainder.
      bits = random.nextInt() >>> 1;
      val = bits % bound;
    } while(bits - val + (bound-1) < 0);
    return val;
  }

  /** Return a random BigInteger less than the passed in value. */
  public static BigInteger nextBigIntegerBelow(BigInteger bound) {
    BigInteger a;
    // Candidates have as many bits as bound, so each lies in 0 to 2^numBits - 1, and since bound
    // is at least 2^(numBits - 1), at least half are kept: bound 10 has 4 bits, candidates 0 to
    // 15, of which 0 to 9 are returned. Requires a positive bound; for 0 or a negative bound no
    // candidate is below it and the loop does not end.
    int numBits = bound.bitLength();

    do {
      a = new BigInteger(numBits, random);
    } while (a.compareTo(bound) >= 0);

    return a;
  }

  /**
   * Convert the passed in byte array into a human-readable String hex string.
   */
  static String toHexString(byte[] a) {
    // Two characters per byte, so the buffer needs no growth.
    StringBuffer s = new StringBuffer(a.length * 2);
		
    for(int i = 0; i < a.length; i++) {
      int b = a[i] & 255; // don't do sign extension
      // Pads single-digit bytes so each byte gives exactly two characters, e.g. 0x0a becomes 0a,
      // not a; an empty array gives an empty string.
      if (b < 16)
        s.append("0");
			
      s.append(Integer.toHexString(b));
    }
		
    // all hex digits are lowercase
    return s.toString();
  }

  private static IntegerValue parseHexNumber(byte[] a) {
    return IntegerValue.valueOf(toHexString(a), 16);
  }

  /**
   * Reads a digest as a non-negative integer, its first byte the most significant.
   */
  static IntegerValue digestToNumber(byte[] digest) {
    // Goes through the same hex text as toHexString, so bytes {0x00, 0x10} give 0010 and then 16;
    // leading zero bytes only add leading zero digits.
    return parseHexNumber(digest);
  }

  //////////////////////////////////////////////////
  // Some helper routines used by more functions.
  //////////////////////////////////////////////////

  static Expression formatUnit(Environment env, Expression toBeDisplayed,
    Expression toBeDividedBy, Expression numDigits) throws ExpressionException {

    // Checks run in order: the digit count must be a unit holding an integer, then the value must
    // be a unit, and only then is the divisor resolved, so a string divisor is never evaluated for
    // a call whose other arguments are already wrong.
    if (! (numDigits instanceof UnitExpression)) {
      throw new calrira.expr.ConversionException(
          "Third argument to format[n, unit, dec] should be an integer.", toBeDisplayed);
    }

    int n;
    try {
        // A NotAnIntegerException from UnitMath.toInt becomes a ConversionException that points at
        // numDigits.
        n = UnitMath.toInt(((UnitExpression)numDigits).getUnit());
    } catch (calrira.errors.NotAnIntegerException nie) {
      throw new calrira.expr.ConversionException(
          "Third argument to format[num, divideBy, dec] should be an integer.", numDigits);
    }

    if (! (toBeDisplayed instanceof UnitExpression)) {
      throw new calrira.expr.ConversionException(
          "First argument to format[n, unit, dec] should be a unit.", toBeDisplayed);
    }

    String unitString = null;
    boolean isString = false;
    UnitValue unit = null; 

    // A string divisor is first looked up as a unit name in the unit manager; only if that fails
    // is it evaluated as an expression. isString stays true either way, so with a divisor string
    // such as 2 m the output ends with a space and 2 m.
    if (toBeDividedBy instanceof StringValue) {
      unitString = ((StringValue)toBeDividedBy).getString();

      isString = true;
      unit = env.getUnitManager().getUnit(unitString);
      if (unit == null) {

        // This may be an arbitrary expression which needs to be evaluated.
        // Try to turn it into a number.

        ResourceLoader oldHelper = env.getSecurityHelper();
        try {

          // This expression will be evaluated in restricted mode.
          env.setRestrictiveSecurity(true);
          // The string is turned into an expression by env.eval and then evaluated; any Exception
          // from either step is reported as a ConversionException that includes its message.
          toBeDividedBy = env.eval(unitString).evaluate(env);

        } catch (Exception e) {
            throw new calrira.expr.ConversionException(
              "Second argument to format[n, unit, dec] should be a unit or a string containing a unit expression:\n " + e,
              toBeDisplayed);
        } finally {
          env.setSecurityHelper(oldHelper);
        }
      }
    }

    // Reached with unit still null when the divisor was not a string, or was a string naming no
    // unit that had to be evaluated; in both cases it must now be a UnitExpression.
    if (unit == null) {
      if (toBeDividedBy instanceof UnitExpression) {
        unit = ((UnitExpression)toBeDividedBy).getUnit();
      }
    }

    if (unit == null)
      throw new calrira.expr.ConversionException(
          "Second argument to format[n, unit, dec] should be a unit or a string containing a unit expression.", toBeDisplayed);
      
    UnitValue realNum = ((UnitExpression)toBeDisplayed).getUnit();
    // The value and divisor must have matching dimensions, e.g. a length cannot be formatted in
    // seconds; the exception records both dimension sets.
    if (! UnitMath.isConformal(realNum, unit)) {
      throw new calrira.expr.ConformanceExpressionException(
        "First two arguments to format[x,y,digits] must be conformal.",
              new calrira.errors.ConformanceException("Conformance Exception",
                realNum.getDimensions(), unit.getDimensions()),
            toBeDisplayed, env);
    }

    Numeric toBeDisplayedValue = realNum.getUnitObject();
    Numeric divideByValue = unit.getUnitObject();

    try {
      // Formats the value against the divisor's numeric value with n as the digit count; the other
      // three arguments are fixed constants.
      String r = NumericMath.formatNumber(toBeDisplayedValue, divideByValue,
        n, -1, 0, 4);
    
      // Only a divisor given as a string gets its text appended after a space; a unit expression
      // divisor yields the bare number text.
      if (isString)
        return new StringExpression(r + " " + unitString);
      else
        return new StringExpression(r);
    
    } catch (calrira.interval.NumericException e) {
      // The message shows all three arguments through env.format, the divisor as it stands after
      // any string evaluation.
      throw new calrira.expr.NumericExpressionException(
        "NumericException in format[" + env.format(toBeDisplayed) + ", " +
        env.format(toBeDividedBy) + ", " + env.format(numDigits) + "]\n  " + e,
        toBeDisplayed);
    }
  }

  /**
   * Repeats formatUnit step for step; they differ only in the function name in their messages and
   * in the fifth argument to NumericMath.formatNumber, 3 here and 0 there.
   */
  static Expression formatFixUnit(Environment env, Expression toBeDisplayed,
    Expression toBeDividedBy, Expression numDigits) throws ExpressionException {

    if (! (numDigits instanceof UnitExpression)) {
      throw new calrira.expr.ConversionException(
          "Third argument to formatFix[n, unit, dec] should be an integer.", toBeDisplayed);
    }

    int n;
    try {
      n = UnitMath.toInt(((UnitExpression)numDigits).getUnit());
    } catch (calrira.errors.NotAnIntegerException nie) {
      throw new calrira.expr.ConversionException(
          "Third argument to formatFix[num, divideBy, dec] should be an integer.", numDigits);
    }

    if (! (toBeDisplayed instanceof UnitExpression)) {
      throw new calrira.expr.ConversionException(
          "First argument to formatFix[n, unit, dec] should be a unit.", toBeDisplayed);
    }

    String unitString = null;
    boolean isString = false;
    UnitValue unit = null; 

    if (toBeDividedBy instanceof StringValue) {
      unitString = ((StringValue)toBeDividedBy).getString();

      isString = true;
      unit = env.getUnitManager().getUnit(unitString);
      if (unit == null) {

        // This may be an arbitrary expression which needs to be evaluated.
        // Try to turn it into a number.

        ResourceLoader oldHelper = env.getSecurityHelper();
        try {

          // This expression will be evaluated in restricted mode.
          env.setRestrictiveSecurity(true);
          toBeDividedBy = env.eval(unitString).evaluate(env);

        } catch (Exception e) {
            throw new calrira.expr.ConversionException(
              "Second argument to formatFix[n, unit, dec] should be a unit or a string containing a unit expression:\n " + e,
              toBeDisplayed);
        } finally {
          env.setSecurityHelper(oldHelper);
        }
      }
    }

    if (unit == null) {
      if (toBeDividedBy instanceof UnitExpression) {
        unit = ((UnitExpression)toBeDividedBy).getUnit();
      }
    }

    if (unit == null)
      throw new calrira.expr.ConversionException(
          "Second argument to formatFix[n, unit, dec] should be a unit or a string containing a unit expression.", toBeDisplayed);
      
    UnitValue realNum = ((UnitExpression)toBeDisplayed).getUnit();
    if (! UnitMath.isConformal(realNum, unit)) {
      throw new calrira.expr.ConformanceExpressionException(
        "First two arguments to formatFix[x,y,digits] must be conformal.",
              new calrira.errors.ConformanceException("Conformance Exception",
                realNum.getDimensions(), unit.getDimensions()),
            toBeDisplayed, env);
    }

    Numeric toBeDisplayedValue = realNum.getUnitObject();
    Numeric divideByValue = unit.getUnitObject();

    try {
      String r = NumericMath.formatNumber(toBeDisplayedValue, divideByValue,
        n, -1, 3, 4);
    
      if (isString)
        return new StringExpression(r + " " + unitString);
      else
        return new StringExpression(r);
    
    } catch (calrira.interval.NumericException e) {
      throw new calrira.expr.NumericExpressionException(
        "NumericException in formatFix[" + env.format(toBeDisplayed) + ", " +
        env.format(toBeDividedBy) + ", " + env.format(numDigits) + "]\n  " + e,
        toBeDisplayed);
    }
  }

  /** Rethrows any throwable, checked or not, without wrapping it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Inside this generic method the cast to T is unchecked and erased, so nothing is checked at
    // run time and thrown leaves unchanged; at a call site with no throws clause T is inferred as
    // RuntimeException, so the compiler demands no handling. The RuntimeException return type lets
    // callers write throw rethrow(t).
    throw (T) thrown;
  }

}
