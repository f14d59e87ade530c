/*
 * Runs math builtins through the interpreter's string entry point and compares the printed result
 * text. Results are checked in three ways: exactly as strings, as reals within a tolerance, or as
 * a failure whose message must contain a given phrase. Covered are angle-aware trigonometry, exact
 * big-integer functions, empty and negative edge cases, and rounding of values with units.
 */
package calrira.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import calrira.errors.CalriraEvaluationException;
import calrira.parser.Calrira;

/**
 * The functions that MathFunctionSource registers, called through the interpreter: trigonometry
 * with angle units, exact integer functions and rounding of values with units.
 */
public class MathFunctionsTest {

   /**
    * JUnit 4 makes a new test-class instance for each test method, so every test starts with a
    * fresh interpreter and no variables from other tests.
    */
   private final Calrira calc = new Calrira();

   private String eval(String expr) throws CalriraEvaluationException {
      return calc.parseString(expr);
   }

   /** Evaluates an expression whose result is a plain real number and checks it. */
   private void assertNear(double expected, String expr) throws CalriraEvaluationException {
      // The expression text doubles as the assertion message. The tolerance of 1e-12 absorbs
      // last-digit floating-point differences, and a result that is not a plain number makes
      // parseDouble throw.
      assertEquals(expr, expected, Double.parseDouble(eval(expr)), 1e-12);
   }

   /**
    * The AssertionError from fail is not a CalriraEvaluationException, so it escapes the catch and
    * fails the test; only an evaluation error whose message contains messagePart passes.
    */
   private void assertFails(String expr, String messagePart) {
      try {
         String result = eval(expr);
         fail(expr + " should fail but gave " + result);
      } catch (CalriraEvaluationException e) {
         assertTrue(e.getMessage(), e.getMessage().contains(messagePart));
      }
   }

   @Test
   public void issueExamples() throws Exception {
      assertEquals("0.5", eval("sin[30 degrees]"));
      assertEquals("1.4142135623730951", eval("sqrt[2]"));
      assertEquals("1.0", eval("ln[e]"));
      assertEquals("6", eval("gcd[12, 18]"));
      assertEquals("true", eval("isPrime[97]"));
      // 360 = 2^3 * 3^2 * 5, so factor gives [prime, exponent] pairs in ascending prime order.
      assertEquals("[[2, 3], [3, 2], [5, 1]]", eval("factor[360]"));
      assertEquals("120", eval("binomial[10, 3]"));
      assertEquals("7", eval("floor[7.5]"));
   }

   @Test
   public void trigonometryTakesAnglesAndInversesGiveRadians() throws Exception {
      // A dimensionless argument is in radians.
      assertNear(0.5, "sin[pi/6]");
      assertNear(0.5, "cos[60 degrees]");
      // csc is 1/sin, and sin 30 degrees is 0.5, which gives 2.
      assertNear(2.0, "csc[30 degrees]");
      // The inverse functions give an angle, which converts to degrees.
      assertNear(30, "arcsin[1/2] -> degrees");
      assertNear(60, "arccos[1/2] -> degrees");
      assertNear(45, "arctan[1] -> degrees");
      // The two-argument arctan takes y and x; for (1, 1) the angle is pi/4 radians.
      assertNear(Math.PI / 4, "arctan[1, 1]");
      // An argument that is not an angle is refused.
      assertFails("sin[3 m]", "radian");
      // A list is mapped element by element.
      assertEquals("[0.0, 0.5]", eval("sin[[0, 30 degrees]]"));
   }

   @Test
   public void sumsProductsAndTests() throws Exception {
      assertEquals("24", eval("product[[2,3,4]]"));
      // An empty product returns the identity given as the second argument, unit included.
      assertEquals("1 m (length)", eval("product[[], 1 m]"));
      assertEquals("6", eval("sum[[1,2,3]]"));
      // An empty sum without an identity is undefined, not 0.
      assertEquals("undef", eval("sum[[]]"));
      assertNear(0.6420926159343306, "cot[1]");
      assertNear(0.7615941559557649, "tanh[1]");
      assertEquals("[true, false]", eval("[isUnit[3 m], isUnit[\"a\"]]"));
      assertEquals("[true, false, false]", eval("[isInteger[3], isInteger[3 m], isInteger[5/2]]"));
   }

   @Test
   public void inverseHyperbolicFunctionsUndoTheirFunctions() throws Exception {
      assertNear(1.3169578969248166, "arccosh[2]");
      assertNear(0.5493061443340548, "arctanh[1/2]");
      // arcsech[x] equals arccosh[1/x], so 1/2 gives the same value as arccosh[2] above.
      assertNear(1.3169578969248166, "arcsech[1/2]");
      // arccoth[x] equals arctanh[1/x], so 2 matches arctanh[1/2].
      assertNear(0.5493061443340548, "arccoth[2]");
      assertNear(1.5, "arcsinh[sinh[1.5]]");
      assertNear(1.5, "arccsch[csch[1.5]]");
      assertNear(1.5, "arccosh[cosh[1.5]]");
      assertNear(0.5, "arctanh[tanh[0.5]]");
      assertNear(0.5, "arcsech[sech[0.5]]");
      assertNear(1.5, "arccoth[coth[1.5]]");
   }

   @Test
   public void integerFunctionsAreExactBeyondLongs() throws Exception {
      assertEquals("265252859812191058636308480000000", eval("factorial[30]"));
      assertEquals("100891344545564193334812497256", eval("binomial[100, 50]"));
      // 6^50 = 2^50 * 3^50, so the gcd with 2^100 is 2^50 = 1125899906842624.
      assertEquals("1125899906842624", eval("gcd[2^100, 6^50]"));
      assertEquals("139421235", eval("modPow[3, 10^20, 10^9+7]"));
      assertEquals("true", eval("isPrime[2^89 - 1]"));
      assertEquals("false", eval("isPrime[2^89 + 1]"));
      // 2^64 + 1 is greater than Long.MAX_VALUE, so factoring it needs arbitrary-precision
      // integers.
      assertEquals("[[274177, 1], [67280421310721, 1]]", eval("factor[2^64 + 1]"));
      // The square root of an exact rational with square numerator and denominator stays exact:
      // 1/4 gives 1/2.
      assertEquals("1/2 (exactly 0.5)", eval("sqrt[1/4]"));
   }

   @Test
   public void negativeFactorialsAreReportedAsConversionErrors() {
      assertFails("factorial[-3]", "non-negative");
      assertFails("factorialRatio[-3, 2]", "non-negative");
   }

   @Test
   public void aNegativeIntegerHasNoPartitions() throws Exception {
      assertEquals("0", eval("partitionCount[-1]"));
      assertEquals("[]", eval("partitions[-2]"));
   }

   /**
    * The timeout fails the test if the round trip of a negative number does not finish within
    * 10000 ms.
    */
   @Test(timeout = 10000)
   public void grayToBinaryUndoesBinaryToGrayForNegatives() throws Exception {
      assertEquals("-5", eval("grayToBinary[binaryToGray[-5]]"));
   }

   @Test
   public void roundingWithUnitsNeedsAUnitToRoundTo() throws Exception {
      assertEquals("-8", eval("floor[-7.5]"));
      assertEquals("-7", eval("ceil[-7.2]"));
      // int truncates toward zero, so -7.9 gives -7, while floor of -7.5 gives -8.
      assertEquals("-7", eval("int[-7.9]"));
      // With units, the second argument is the multiple to round to, and the unit stays.
      assertEquals("7 m (length)", eval("floor[7.5 m, 1 m]"));
      // -7.5 m / 2 m = -3.75, floor gives -4, and -4 * 2 m = -8 m.
      assertEquals("-8 m (length)", eval("floor[-7.5 m, 2 m]"));
      assertEquals("8 m (length)", eval("ceil[7.1 m, 1 m]"));
      // 17 / 5 = 3.4 rounds to 3, and 3 * 5 m = 15 m.
      assertEquals("15 m (length)", eval("round[17 m, 5 m]"));
      // One argument with units has no unit to round to.
      assertFails("floor[7.5 m]", "dimensionless");
      assertFails("round[7.5 m]", "dimensionless");
   }

   @Test
   public void isComplexWhateverTheUnits() throws Exception {
      assertEquals("true", eval("isComplex[3i m]"));
      assertEquals("false", eval("isComplex[3 m]"));
   }

   @Test
   public void isIntervalWhateverTheUnits() throws Exception {
      assertEquals("true", eval("isInterval[new interval[1, 2] m]"));
      assertEquals("false", eval("isInterval[1 m]"));
   }

   @Test
   public void signumKeepsTheUnit() throws Exception {
      assertEquals("-1 m (length)", eval("signum[-3 m]"));
   }

   @Test
   public void realSignumIsUndefForNonReals() throws Exception {
      // Unlike signum, realSignum drops the unit, and it gives undef for a non-real argument such
      // as 3i.
      assertEquals("-1", eval("realSignum[-3 m]"));
      assertEquals("undef", eval("realSignum[3i]"));
   }

   @Test
   public void magnitudeAndMignitudeOfARealAreItsAbsoluteValue() throws Exception {
      // magnitude keeps the unit of its argument.
      assertEquals("5 m (length)", eval("magnitude[-5 m]"));
      assertEquals("5", eval("mignitude[-5]"));
   }

   @Test
   public void baseConversionToAnAlphabet() throws Exception {
      assertEquals("\u207b\u00b9\u2070\u2079\u2079\u2075\u00b9\u00b9\u2076\u00b2\u2077\u2077\u2077\u2076", eval("toUnicodeSuperscript[-2^40]"));
      // Only checks that converting with a 40-symbol alphabet evaluates without throwing; the
      // result is not compared.
      eval("base[10^200, \"0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcd\"]");
      // Round trip with a 38-symbol alphabet: parseInt with the same alphabet must give back
      // 10^200 exactly.
      assertEquals("true", eval("a = \"0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZab\"; parseInt[base[10^200, a], a] == 10^200"));
   }

   @Test
   public void factorFlatRepeatsEachPrime() throws Exception {
      // 360 = 2*2*2*3*3*5, with each prime listed once per power.
      assertEquals("[2, 2, 2, 3, 3, 5]", eval("factorFlat[360]"));
   }
}
