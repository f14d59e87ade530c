package calrira.interval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import calrira.errors.CalriraEvaluationException;
import calrira.parser.Calrira;

/**
 * Exact rationals, integers that outgrow a machine word, interval bounds and comparison errors,
 * through the interpreter's own entry point.
 */
public class NumericTest {
   private Calrira calc;

   @Before
   public void setUp() {
      // A new interpreter for each test, since tests assign variables such as x.
      calc = new Calrira();
   }

   private String eval(String s) throws CalriraEvaluationException {
      return calc.parseString(s);
   }

   /** Evaluates s, which must fail, and returns the error message. */
   private String error(String s) {
      try {
         // fail always throws, so the return after the catch is never reached; Java requires it.
         fail(s + " gave " + calc.parseString(s));
      } catch (CalriraEvaluationException e) {
         return e.getMessage();
      }
      return null;
   }

   @Test
   public void rationalArithmeticStaysExact() throws Exception {
      assertEquals("1/2 (exactly 0.5)", eval("1/3 + 1/6"));
      assertEquals("-3/2 (exactly -1.5)", eval("-6/4"));
      assertEquals("1", eval("(1/3) * 3"));
      assertEquals("0", eval("1/3 - 1/3"));
      assertEquals("1/8 (exactly 0.125)", eval("2^-3"));
      // 7/2 - 2 * 1 = 3/2.
      assertEquals("3/2 (exactly 1.5)", eval("7/2 mod 2"));
      // div gives the floor of the quotient, also of one that is not whole.
      assertEquals("1", eval("(5/2) div 2"));
      // -5/2 floors to -3, not -2 as truncation would give.
      assertEquals("-3", eval("(-5/2) div 1"));
      // 7.5 / 2 = 3.75, whose floor is 3.
      assertEquals("3", eval("7.5 div 2"));
      assertEquals("1", eval("1/3^50 * 3^50"));
      assertEquals("true", eval("-1/3 < -1/4"));
      assertEquals("true", eval("1/3 == 2/6"));
      // Mixing in a decimal gives an approximation at the working precision.
      assertEquals("0.83333333333333333333", eval("1/3 + 0.5"));
      // A decimal times or over an exact fraction is rounded once: the fraction is not
      // rounded first.
      assertEquals("1.0", eval("3.0 / 3"));
      assertEquals("1.0", eval("(1/3) * 3.0"));
      assertTrue(error("1/0").contains("zero denominator"));
      assertTrue(error("0/0").contains("zero denominator"));
   }

   @Test
   public void integersOverflowToExactBigIntegers() throws Exception {
      assertEquals("1267650600228229401496703205376", eval("2^100"));
      assertEquals("265252859812191058636308480000000", eval("30!"));
      assertEquals("9223372036854775808", eval("9223372036854775807 + 1"));
      assertEquals("-9223372036854775809", eval("-9223372036854775807 - 2"));
      // (2^31 - 1)^2 overflows an int but fits in a long.
      assertEquals("4611686014132420609", eval("2147483647 * 2147483647"));
      assertEquals("1", eval("(2^100 + 1) - 2^100"));
      assertEquals("4", eval("2^100 / 2^98"));
      // One to any power is one, even to a power too big for an int.
      assertEquals("1", eval("1^(2^100)"));
      // The most negative long has no positive counterpart in a long.
      eval("x = -9223372036854775808");
      // Negating Long.MIN_VALUE in a long would give itself again; the result is 2^63.
      assertEquals("9223372036854775808", eval("-x"));
      assertEquals("9223372036854775808", eval("x / -1"));
      assertEquals("9223372036854775808", eval("x div -1"));
      // (-2^63)^2 = 2^126.
      assertEquals("85070591730234615865843651857942052864", eval("x^2"));
      // -3.5 floors to -4; the mod is then -7 - 3 * (-3) = 2, with the divisor's sign.
      assertEquals("-4", eval("-7 div 2"));
      assertEquals("2", eval("-7 mod 3"));
   }

   @Test
   public void intervalArithmeticKeepsBounds() throws Exception {
      assertEquals("[4, 7]", eval("new interval[1, 2] + new interval[3, 5]"));
      assertEquals("[-4, -1]", eval("new interval[1, 2] - new interval[3, 5]"));
      // Of the bound products -3, 5, -6 and 10, the least and greatest are taken.
      assertEquals("[-6, 10]", eval("new interval[1, 2] * new interval[-3, 5]"));
      // Squaring gives [0, 4], not the [-2, 4] that multiplying the interval by itself would give.
      assertEquals("[0, 4]", eval("new interval[-1, 2]^2"));
      assertEquals("[4, 9]", eval("new interval[-3, -2]^2"));
      // Three values are the lower bound, the main value and the upper bound.
      assertEquals("[1, 1.5, 2]", eval("new interval[1, 1.5, 2]"));
      assertEquals("[4, 5] m (length)", eval("new interval[1 m, 2 m] + 3 m"));
      assertEquals("true", eval("new interval[1, 2] < new interval[3, 4]"));
      assertTrue(error("1 / new interval[-1, 2]").contains("containing zero"));
      // The intervals overlap, so neither is less than the other.
      assertTrue(error("new interval[1, 3] < new interval[2, 4]").contains("no overlap"));
   }

   @Test
   public void intervalRoundingAndInverseTrigonometryTakeEachBound() throws Exception {
      assertEquals("[2, 3]", eval("ceil[new interval[1.5, 2.5]]"));
      assertEquals("[-2, -1]", eval("ceil[new interval[-2, -1]]"));
      assertEquals("[-1, 2]", eval("trunc[new interval[-1.5, 2.5]]"));
      assertEquals("[-2, -1]", eval("floor[new interval[-1.5, -0.5]]"));
      // -1.6 rounds to -2 and -1.4 rounds to -1.
      assertEquals("[-2, -1]", eval("round[new interval[-1.6, -1.4]]"));
      assertEquals("[0.0, 0.5235987755982989]", eval("arcsin[new interval[0, 0.5]]"));
      assertEquals("[0.7853981633974483, 1.1071487177940904]", eval("arctan[new interval[1, 2]]"));
      // arccos falls: the upper bound gives the lower end, with a main value too.
      assertEquals("[1.0471975511965979, 1.5707963267948966]", eval("arccos[new interval[0, 0.5]]"));
      assertEquals("[1.0471975511965979, 1.369438406004566, 1.5707963267948966]",
         eval("arccos[new interval[0, 0.2, 0.5]]"));
      // Periods are counted from minus infinity, so a negative lower end is placed right.
      assertEquals("[-1, -0.84147098480789]", eval("sin[new interval[-2, -1]]"));
      // The top is cos[0] = 1, and the bottom is cos at the ends, cos[1].
      assertEquals("[0.54030230586813, 1]", eval("cos[new interval[-1, 1]]"));
      // The interval crosses 0, where mod 5 wraps, so the result spans all of [0, 5].
      assertEquals("[0, 5]", eval("new interval[-1, 2] mod 5"));
   }

   @Test
   public void incomparableValuesReportAnError() throws Exception {
      assertEquals("true", eval("2^100 > 2^99"));
      assertEquals("true", eval("0.5 == 1/2"));
      assertTrue(error("\"a\" < 3").contains("Unsupported type in comparison"));
      assertTrue(error("3 m < 2 kg").contains("Cannot compare units with different dimensions"));
      assertTrue(error("(1 + 2 i) < 3").contains("not real"));
   }
}
