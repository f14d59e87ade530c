/*
 * Builds the table of mathematical functions. The constructor calls initFunctions once, and
 * initFunctions creates function objects, most of them with this source as owner, and registers
 * them under one or more names; some names are registered more than once with different
 * implementations. BaseFunction objects register themselves inside their own constructors instead
 * of through explicit register calls. The class also offers integerDigits, a static helper that
 * turns a non-negative integer into a list of digit values, and a radian unit that is looked up on
 * first use and cached in a field. Any exception thrown while the table is built leaves the
 * constructor unchanged through rethrow.
 */
package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.BooleanExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.expr.StringExpression;
import calrira.expr.UnitExpression;
import calrira.interval.BaseConverter;
import calrira.interval.Constants;
import calrira.interval.IncomparableException;
import calrira.interval.IntegerValue;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * This provides several functions for manipulating
 * UnitExpressions (like sin[], cos[], sqrt[], ceil[], abs[], etc.).
 */
public class MathFunctionSource extends FunctionSource
   {
   // The unit that we need for trigonometric functions.
   private UnitValue radianUnit = null;

   /**
    * This unit name has three uses: the default input type of the trigonometric functions, the
    * default output type of the inverse trigonometric ones, and the name that initRadianUnit looks
    * up.
    */
   private static final String DEFAULT_UNIT_NAME = "radian";

   public MathFunctionSource()
      {
      super ("MathFunctionSource");

      // Registration happens during construction, so a failure in any function constructor aborts
      // creation of this source and propagates the original exception.
      initFunctions();
      }

   /**
    * Look up the radian unit when needed and init radianUnit member variable.
    * This code segment is not thread-safe.
    */
   private void initRadianUnit(Environment env)
      {
      // A non-null field means the lookup already succeeded, so the method returns at once. If
      // lookupUnit yields null, the field stays null and the next call looks the unit up again.
      if (radianUnit != null)
         return;

      radianUnit = env.getUnitManager().lookupUnit(DEFAULT_UNIT_NAME);
      }

   private void initFunctions()
      {
      // All constructions and registrations share one try block, so the first constructor that
      // fails stops every registration after it.
      try
         {
         // Trigonometric functions
         SinFunction sinFunc = new SinFunction(this, DEFAULT_UNIT_NAME, null, true);
         // One SinFunction instance serves both names, so sin and sine share the same object.
         register("sin", sinFunc);
         register("sine", sinFunc);
         
         // The direct trigonometric functions take radian as their default input type and no
         // default output type.
         CscFunction cscFunc = new CscFunction(this, DEFAULT_UNIT_NAME, null, true);
         register("csc", cscFunc);
         register("cosecant", cscFunc);
         
         CosFunction cosFunc = new CosFunction(this, DEFAULT_UNIT_NAME, null, true);
         register("cos", cosFunc);
         register("cosine", cosFunc);
         
         SecFunction secFunc = new SecFunction(this, DEFAULT_UNIT_NAME, null, true);
         register("sec", secFunc);
         register("secant", secFunc);
         
         TanFunction tanFunc = new TanFunction(this, DEFAULT_UNIT_NAME, null, true);
         register("tan", tanFunc);
         register("tangent", tanFunc);
         
         CotFunction cotFunc = new CotFunction(this, DEFAULT_UNIT_NAME, null, true);
         register("cot", cotFunc);
         register("cotangent", cotFunc);
         
         // The inverse trigonometric functions reverse that: no default input type, and radian as
         // the default output type.
         ArcsinFunction asinFunc = new ArcsinFunction(this, null, DEFAULT_UNIT_NAME, true);
         register("asin", asinFunc);
         register("arcsin", asinFunc);
         
         ArccscFunction arccscFunc = new ArccscFunction(this, null, DEFAULT_UNIT_NAME, true);
         // arccsc has a single name, as do arcsec and arccot below.
         register("arccsc", arccscFunc);
         
         AcosFunction acosFunc = new AcosFunction(this, null, DEFAULT_UNIT_NAME, true);
         register("acos", acosFunc);
         register("arccos", acosFunc);
         
         ArcsecFunction arcsecFunc = new ArcsecFunction(this, null, DEFAULT_UNIT_NAME, true);
         register("arcsec", arcsecFunc);   
         
         ArctanFunction arctanFunction = new ArctanFunction(this, null, DEFAULT_UNIT_NAME, true);
         register("atan", arctanFunction);
         register("arctan", arctanFunction);
         
         ArccotFunction arccotFunction = new ArccotFunction(this, null, DEFAULT_UNIT_NAME, true);
         register("arccot", arccotFunction);
         
         // Logarithms and exponential.
         register("ln", new LnFunction(this, null, null, true));
         // The logarithm and exponential functions pass null for both default types.
         register("exp", new ExpFunction(this, null, null, true));
         register("log", new LogFunction(this, null, null, true));
         
         // atan and arctan are registered a second time, now with Atan2Function, which is the only
         // function here built without an owner.
         Atan2Function atan2Func = new Atan2Function();
         register("atan", atan2Func);
         register("arctan", atan2Func);
      
         // The reciprocal function.
         ReciprocalFunction reciprocalFunc = new ReciprocalFunction(this, true);
         // One ReciprocalFunction object serves inv, recip and reciprocal.
         register("inv",          reciprocalFunc);
         register("recip",        reciprocalFunc);
         register("reciprocal",   reciprocalFunc);
      
         // Floors.
         register("floor", new FloorFunction(this, true));
         // floor is registered twice: FloorFunction on the line above and FloorPairFunction here
         // for floor[x,y].
         register("floor", new FloorPairFunction(this, true));
      
         // Ceilings
         CeilFunction ceilingFunc = new CeilFunction(this, true);
         register("ceil",    ceilingFunc);
         register("ceiling", ceilingFunc);
   
         // Only the name ceil gets the pair form; ceiling is registered just with the one-argument
         // CeilFunction.
         register("ceil",    new CeilPairFunction(this, true));
      
         // Rounding.
         register("round", new RoundFunction(this, true));
         // round likewise has both RoundFunction and RoundPairFunction under one name.
         register("round", new RoundPairFunction(this, true));
      
         // GCD
         register("gcd", new GcdFunction(this, true));
   
         // LCM
         register("lcm", new LcmFunction(this, true));
         
         // Truncate to integer
         IntFunction intFunc = new IntFunction(this, true);
         register("int",      intFunc);
         register("truncate", intFunc);
         // int, truncate and trunc all share one IntFunction.
         register("trunc",    intFunc);

         register("sqrt", new SqrtFunction(this, true));
   
         register("base", new BaseConversionFunction(this, true));
      
         register("JacobiSymbol", new JacobiSymbolFunction(this, true));
   
         // Absolute value
         register("abs", new AbsFunction(this, true));
      
         // Magnitude of quantity.
         register("magnitude", new MagnitudeFunction(this, true));

         // Mignitude of quantity.
         register("mignitude", new MignitudeFunction(this, true));
   
         // infimum of intervals
         register("infimum", new InfimumFunction(this, true));
         // supremum of intervals
         register("supremum", new SupremumFunction(this, true));
         register("mainValue", new MainValueFunction(this, true));

         // Get numerator of a rational
         register("numerator", new NumeratorFunction(this, true));
         // Get denominator of a rational
         register("denominator", new DenominatorFunction(this, true));
         // Convert string of digits to Unicode superscript
         register("toUnicodeSuperscript", new ToUnicodeSuperscriptFunction(this, true));
   
         // Base conversions, base2 through base36.
         for (char b = 2; b <= 36; b++)
            {
            // The char loop variable is widened to int for the constructor, which registers base2
            // through base36 itself, so the new object needs no variable.
            new BaseFunction(this, b);
            }
         // Some human-readable aliases.
         new BaseFunction(this, 2,  "binary");
         // Each alias is a separate BaseFunction instance, and some bases get several aliases; for
         // example, 8 is registered as octal, oct and octonary.
         new BaseFunction(this, 3,  "ternary");
         new BaseFunction(this, 3,  "trinary");
         new BaseFunction(this, 4,  "quaternary");
         new BaseFunction(this, 5,  "quinary");
         new BaseFunction(this, 6,  "senary");
         new BaseFunction(this, 6,  "sexenary");
         new BaseFunction(this, 7,  "septenary");
         new BaseFunction(this, 8,  "octal");
         new BaseFunction(this, 8,  "oct");
         new BaseFunction(this, 8,  "octonary");
         new BaseFunction(this, 9,  "nonary");
         new BaseFunction(this, 10, "decimal");
         new BaseFunction(this, 10, "denary");
         new BaseFunction(this, 11, "undenary");
         new BaseFunction(this, 12, "duodecimal");
         new BaseFunction(this, 12, "duodenary");
         new BaseFunction(this, 13, "tridecimal");
         new BaseFunction(this, 14, "quattuordecimal");
         new BaseFunction(this, 15, "quindecimal");
         new BaseFunction(this, 16, "hexadecimal");  // a.k.a. sexadecimal
         new BaseFunction(this, 16, "sexadecimal");  
         new BaseFunction(this, 16, "hex");
         new BaseFunction(this, 17, "septendecimal");
         new BaseFunction(this, 18, "octodecimal");
         new BaseFunction(this, 19, "nonadecimal");
         new BaseFunction(this, 20, "vigesimal");

         // Base64
         register("base64", new Base64Function(this, true));
   
         // factorial
         register("factorial", new FactorialFunction(this, true));
         // factorialRatio[m, n]
         register("factorialRatio", new FactorialRatioFunction(this, true));
         
         // Factoring
         register("factor", new FactorFunction(this, true)); // Computes prime factorizations of numeric values
         register("factorFlat", new FactorFlatFunction(this, true)); // Computes prime factorizations of numeric values
   
         // Modular Math ([base, power, modulus])
         register("modPow", new ModPowFunction(this, true));
         // Modular Math ([x, y, modulus] computes ((x/y) mod modulus) )
         register("modDiv", new ModDivFunction(this, true));
         // The modular inverse ( computes (x^(-1)) stuff  )
         register("modInverse", new ModInverseFunction(this, true));

         // The approximate base-2 logarithm of an integer.
         register("approxLog2", new ApproxLog2Function(this, true));

         // Return real or imaginary part of quantity
         register("Re", new ReFunction(this, true));
         register("Im", new ImFunction(this, true));
         
         // Hyperbolic functions and their inverses take no default types. Each inverse is
         // registered under both an arc- prefixed and an a- prefixed name.
         register("sinh", new SinhFunction(this, null, null, true));
         ArcsinhFunction arcsinhFunction = new ArcsinhFunction(this, null, null, true);
         register("arcsinh", arcsinhFunction);
         register("asinh", arcsinhFunction);
         register("csch", new CschFunction(this, null, null, true));
         ArccschFunction arccschFunction = new ArccschFunction(this, null, null, true);
         register("arccsch", arccschFunction);
         register("acsch", arccschFunction);
         register("cosh", new CoshFunction(this, null, null, true));
         ArccoshFunction arccoshFunction = new ArccoshFunction(this, null, null, true);
         register("arccosh", arccoshFunction);
         register("acosh", arccoshFunction);
         register("sech", new SechFunction(this, null, null, true));
         ArcsechFunction arcsechFunction = new ArcsechFunction(this, null, null, true);
         register("arcsech", arcsechFunction);
         register("asech", arcsechFunction);
         register("tanh", new TanhFunction(this, null, null, true));
         ArctanhFunction arctanhFunction = new ArctanhFunction(this, null, null, true);
         register("arctanh", arctanhFunction);
         register("atanh", arctanhFunction);
         register("coth", new CothFunction(this, null, null, true));
         ArccothFunction arccothFunction = new ArccothFunction(this, null, null, true);
         register("arccoth", arccothFunction);
         register("acoth", arccothFunction);
         
         // Tests for prime number
         register("isPrime", new IsPrimeFunction(this, true));

         // Test for positivity
         register("isPositive", new IsPositiveFunction(this, true));

         // Test for negativity
         register("isNegative", new IsNegativeFunction(this, true));

         // Tests whether the number is a strong psuedoprime
         register("isStrongPseudoprime", new IsStrongPseudoprimeFunction(this, true));

         // Collapses intervals <a, b> -> <a> if a = b
         register("collapseIntervals", new CollapseIntervalsFunction(this, false));

         // Returns the number of partitions of a nonnegative integer.
         register("partitionCount", new PartitionCountFunction(this, true));

         // Generates all partitions of a nonnegative integer.
         register("partitions", new PartitionsFunction(this, true));

         // Generates all partitions of a nonnegative integer as a compact list of lists.
         PartitionsCompactFunction partitionsCompact = new PartitionsCompactFunction(this, true);
         // Argument position 1 of partitionsCompact gets TRUE as its default, set before
         // registration.
         partitionsCompact.setDefaultArgument(1, BooleanExpression.TRUE);
         register("partitionsCompact", partitionsCompact);
         
         // The type predicates isInteger through isComplex each get a single registration.
         register("isInteger", new IsIntegerFunction(this, true));
         
         register("isRational", new IsRationalFunction(this, true));
         
         register("isUnit", new IsUnitFunction(this, true));
         
         register("isInterval", new IsIntervalFunction(this, true));
         
         register("isComplex", new IsComplexFunction(this, true));
         
         register("sum", new SumFunction(this, true));
         
         // sum and product, like floor, are registered twice, the second time with a Pair variant.
         register("sum", new SumPairFunction(this, true));
         
         register("product", new ProductFunction(this, true));
         
         register("product", new ProductPairFunction(this, true));
         
         register("binomial", new BinomialFunction(this, true));
         
         register("nextPrime", new NextPrimeFunction(this, true));
         
         register("previousPrime", new PreviousPrimeFunction(this, true));
         
         EulerPhiFunction eulerPhiFunction = new EulerPhiFunction(this, true);
         register("eulerPhi", eulerPhiFunction);
         // eulerPhi and eulerTotient share one object.
         register("eulerTotient", eulerPhiFunction);
         
         DFTFunction dftFunction = new DFTFunction(this, true);
         // DFT gets defaults at argument positions 1 and 2, minus one and one; InverseDFT below
         // receives the same defaults.
         dftFunction.setDefaultArgument(1, NumericValue.MINUS_ONE);
         dftFunction.setDefaultArgument(2, NumericValue.ONE);
         register("DFT", dftFunction);
         
         InverseDFTFunction inverseDFTFunction = new InverseDFTFunction(this, true);
         inverseDFTFunction.setDefaultArgument(1, NumericValue.MINUS_ONE);
         inverseDFTFunction.setDefaultArgument(2, NumericValue.ONE);
         register("InverseDFT", inverseDFTFunction);
         // InverseDFT is reachable under both capitalizations.
         register("inverseDFT", inverseDFTFunction);
         
         register("signum", new SignumFunction(this, true));
         
         register("realSignum", new RealSignumFunction(this, true));
         
         register("bitOr", new BitOrFunction(this, true));
         
         register("bitAnd", new BitAndFunction(this, true));
         
         register("bitXor", new BitXorFunction(this, true));
         
         register("bitNot", new BitNotFunction(this, true));
         
         register("bitNor", new BitNorFunction(this, true));
         
         register("bitNand", new BitNandFunction(this, true));
         
         register("binaryToGray", new BinaryToGrayFunction(this, true));
         
         register("grayToBinary", new GrayToBinaryFunction(this, true));
         
         register("divideAndRemainder", new DivideAndRemainderFunction(this, true));
         
         register("shiftLeft", new ShiftLeftFunction(this, true));
         
         register("shiftRight", new ShiftRightFunction(this, true));
         
         register("getLowestSetBit", new GetLowestSetBitFunction(this, true));
         
         register("integerDigits", new IntegerDigitsFunction(this, true));
         
         // integerDigits is registered twice, once with IntegerDigitsFunction and once with
         // IntegerDigitsListFunction.
         register("integerDigits", new IntegerDigitsListFunction(this, true));
         
         register("toRational", new ToRationalFunction(this, true));
         }
      catch (Throwable thr)
         {
         // rethrow lets the checked exceptions from the function constructors leave initFunctions,
         // which declares none, without wrapping them. The throw keyword only satisfies the
         // compiler, since rethrow never returns.
         throw rethrow(thr);
         }
      }

   /**
    * This function converts a non-negative integer into the digits in a given radix (base).
    */
   public static ArrayExpression integerDigits(final IntegerValue value, final int radix)
      throws NumericException, IncomparableException, ConversionException
      {
      // Negatives are rejected first, so the digit string never starts with a minus sign, which
      // the loop below would otherwise turn into a digit value. The comparison goes through
      // NumericMath.compare and can raise IncomparableException.
      if (NumericMath.compare(value, Constants.ZERO) < 0)
         {
         throw new ConversionException("Argument to integerDigits[x] must be a non-negative, dimensionless integer.",
                                       null);
         }

      // Values that fit an int use Integer.toString with the radix; the rest go through
      // BaseConverter.toRadixString on the BigInteger. Integer.toString treats a radix outside 2
      // to 36 as 10 and writes digits above nine as lowercase letters.
      String digitString;
      // Use native ints when the value fits.
      if (value.fitsInt())
         digitString = Integer.toString(value.intValue(), radix);
      else
         digitString = BaseConverter.toRadixString(value.toBigInteger(), radix);

      final int len = digitString.length();

      // The list is sized to the number of digit characters and filled most significant digit
      // first, in string order.
      BasicListExpression result = new BasicListExpression(len);
      
      final int nine = '9';
      final int zero = '0';
      final int lowera = 'a';
      
      for (int i = 0; i < len; i++)
         {
         final char c = digitString.charAt(i);
         // Characters above '9' are treated as letters, with 'a' mapping to 10, so 255 in radix 16
         // gives the string ff and the list [15, 15]. Other characters map by subtracting '0', so
         // zero gives [0].
         if (c > nine)
            {
            result.addElement(NumericValue.valueOf(10 + c - lowera));
            }
         else
            {
            result.addElement(NumericValue.valueOf(c - zero));
            }
         }
      return result;
      }

   // Rethrows any throwable, checked or not, without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thr) throws T
      {
      // Because T is erased, this cast is unchecked and the original throwable propagates as it
      // is. The RuntimeException return type only lets callers write throw rethrow(thr).
      throw (T) thr;
      }

   /**
    * Converts each dimensionless integer element to a string of digits in a fixed base. Each
    * instance registers itself under its name in its constructor, so the caller only needs to
    * create it.
    */
   private static class BaseFunction extends SingleArgListFunction 
      {
      // The base for this function.
      private int base;
      // The registered name (e.g. "base16" or "hex")
      private String name;
      private final MathFunctionSource owner;
      
   
      public BaseFunction(MathFunctionSource owner, int inBase)
         {
         super(true);
         this.owner = owner;
         base = inBase;
         // The name is built from the number, so base 16 gives base16.
         name = "base"+base;
         
         // Registration comes last, after base and name are assigned, because name is the key.
         owner.register(name, this);
         }

      public BaseFunction(MathFunctionSource owner, int inBase, String inName)
         {
         super(true);
         this.owner = owner;
         base = inBase;
         // An alias keeps the given name, which also appears in this function's error messages.
         name = inName;
         
         owner.register(name, this);
         }

      /**
       * Listability is reported as true whatever the other settings, and both constructors also
       * pass true to the base class.
       */
      public boolean isListable()
         {
         return true;
         }

      protected Expression convertElement(Environment env, Expression element)
         throws ExpressionException
         {
         if ( !(element instanceof UnitExpression))
            {
            throw new ConversionException("Argument to "+name+"[num] should be integer.",
                                          element);
            }
         
         UnitValue uv = ((UnitExpression) element).getUnit();
         
         // It must be dimensionless and an integer to work.  Note that it
         // may not be small.
         if ( UnitMath.isDimensionless(uv) && uv.getUnitObject().isInteger())
            {
            // formatRadix uses the base stored at construction, so hex and base16 differ only in
            // their names.
            IntegerValue inum = (IntegerValue) uv.getUnitObject();
            
            return new StringExpression(inum.formatRadix(base));
            }
         
         // Dimensioned quantities and non-integers share this message; non-unit elements were
         // already rejected above with a separate message.
         throw new ConversionException("Argument to "+name+"[num] must be a dimensionless integer.",
                                       element);
         }
      }
   }
