/*
 * Checks unit arithmetic, conversion, error reporting and printed dimension names by comparing the
 * interpreter's text output. A fresh interpreter is built before each test, so definitions made in
 * one test, such as dimension names or formatters, do not carry over to the next.
 */
package calrira.units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import calrira.errors.CalriraEvaluationException;
import calrira.parser.Calrira;

/**
 * Dimension arithmetic, conversion, mismatch errors and the formatting of values with units,
 * through the interpreter's own entry point with the standard units.
 */
public class UnitsTest {
   private Calrira calc;

   @Before
   public void setUp() {
      calc = new Calrira();
   }

   private String eval(String s) throws CalriraEvaluationException {
      return calc.parseString(s);
   }

   @Test
   public void defaultFormatterOfOtherDimensionsIsNotKept() throws Exception {
      // After a formatter for length is set, a length value is still printed in the standard form.
      eval("length :-> \"kg\"");
      assertEquals("3 m (length)", eval("3 m"));
   }

   @Test
   public void multiplyingAndDividingUnitsCombinesExponents() throws Exception {
      assertEquals("3 m s^-1 (velocity)", eval("3 m/s"));
      assertEquals("1 m (length)", eval("m*m/m"));
      assertEquals("6 m (length)", eval("(2 m/s) * (3 s)"));
      assertEquals("6 m^2 kg s^-2 (energy)", eval("3 kg m/s^2 * 2 m"));
      assertEquals("24 m^3 (volume)", eval("2 m * 3 m * 4 m"));
      // 50 cm is 1/2 m, so the exact rational result is 5/2 m.
      assertEquals("5/2 (exactly 2.5) m (length)", eval("3 m - 50 cm"));
      assertEquals("true", eval("2 m == 200 cm"));
   }

   @Test
   public void powersMultiplyExponentsByIntegersAndFractions() throws Exception {
      assertEquals("9 m^2 (area)", eval("(3 m)^2"));
      // m^-1 has no dimension name, so the output says unknown unit type.
      assertEquals("1/2 (exactly 0.5) m^-1 (unknown unit type)", eval("(2 m)^-1"));
      assertEquals("2 m^(1/2) (unknown unit type)", eval("(4 m)^(1/2)"));
      assertEquals("3 m (length)", eval("(3 m)^(1/2) * (3 m)^(1/2)"));
      // The exponents multiply, 3 * 1/3 = 1, and 8^(1/3) = 2.
      assertEquals("2 m (length)", eval("(8 m^3)^(1/3)"));
      try {
         // A floating-point exponent on a value with units is refused, even when it is a whole
         // number.
         fail("(4 m)^2.0 gave " + eval("(4 m)^2.0"));
      } catch (CalriraEvaluationException e) {
         assertTrue(e.getMessage(), e.getMessage().contains("Only integers and rational numbers"));
      }
   }

   @Test
   public void conversionDividesByTheTargetUnit() throws Exception {
      // 36 km/hour is 36000 m / 3600 s, which is 10 m/s.
      assertEquals("10", eval("36 km/hour -> m/s"));
      // 3 m/s is 3 * 3600 / 1000 = 10.8 km/hour, kept as the exact rational 54/5.
      assertEquals("54/5 (exactly 10.8)", eval("3 m/s -> km/hour"));
      // Converting to a list of units splits the value: 1 mile is 5280 feet and 0 inches left
      // over.
      assertEquals("5280, 0", eval("1 mile -> [feet, inches]"));
      // A string target is evaluated and printed after the number.
      assertEquals("25146/15625 (exactly 1.609344) km", eval("1 mile -> \"km\""));
   }

   @Test
   public void mismatchedDimensionsAreRejected() throws Exception {
      // A conformance error in a conversion comes back as result text, not as an exception.
      String r = eval("3 m -> s");
      assertTrue(r, r.contains("Conformance error"));
      assertTrue(r, r.contains("Left side is: 3 m (length)"));
      // length / velocity = time, so the suggestion names the dimension that turns the left side
      // into seconds.
      assertTrue(r, r.contains("Suggestion: divide left side by velocity"));
      try {
         fail("3 m + 2 kg gave " + eval("3 m + 2 kg"));
      } catch (CalriraEvaluationException e) {
         assertTrue(e.getMessage(), e.getMessage().contains("Cannot add units with different dimensions"));
      }
   }

   @Test
   public void dimensionlessResultsArePlainNumbers() throws Exception {
      assertEquals("3/2 (exactly 1.5)", eval("3 m / (2 m)"));
      assertEquals("1", eval("(2 m/s) * (3 s) / (6 m)"));
      assertEquals("5/2 (exactly 2.5)", eval("3 m / (2 m) + 1"));
      // Degrees are dimensionless, so 90 degrees prints as pi/2 radians.
      assertEquals("1.5707963267948966192", eval("90 degrees"));
   }

   @Test
   public void unitAndDimensionNamesAreListed() throws Exception {
      assertEquals("[meter]", eval("select[units[m], {|u| u == \"meter\"}]"));
      assertEquals("[meter]", eval("toArray[select[units[], {|u| u == \"meter\"}]]"));
      assertEquals("[length]", eval("toArray[select[dimensions[], {|d| d == \"length\"}]]"));
   }

   @Test
   public void aRefusedDimensionNameStaysFree() throws Exception {
      // Energy already has a name, so torque is refused and can then name other exponents.
      eval("J ||| torque");
      // kg m^2/s has no dimension name yet, so torque can name it here.
      eval("kg m^2/s ||| torque");
      assertEquals("1 m^2 kg s^-1 (torque)", eval("kg m^2/s"));
   }

   @Test
   public void formatterPrintsDimensionNames() throws Exception {
      assertEquals("1 m kg s^-2 (force)", eval("1 N"));
      assertEquals("1 s A (charge)", eval("1 C"));
      assertEquals("1 s^-1 (frequency)", eval("1 Hz"));
      assertEquals("-3 m (length)", eval("-3 m"));
      // A combination with no dimension name says so.
      assertEquals("3 m^-1 (unknown unit type)", eval("3 m^-1"));
   }
}
