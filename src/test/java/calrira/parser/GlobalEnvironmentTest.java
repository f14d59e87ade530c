/*
 * Checks the state a new Calrira interpreter keeps between calls of parseString: global variables,
 * console output, unit-carrying values set and read from Java, and the scoping of function calls.
 * Each test reads results back as the formatted strings that parseString returns, or as doubles in
 * requested units.
 */
package calrira.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import calrira.errors.CalriraEvaluationException;
import calrira.errors.UnexpectedTypeException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The environment that a new interpreter starts with: variables that last between programs,
 * output to the console, values passed in and out with units, and the frames of function calls.
 */
public class GlobalEnvironmentTest
{
   /**
    * JUnit makes a new test instance for each test method, so every test starts from a fresh
    * interpreter with no variables left by another test.
    */
   private final Calrira calc = new Calrira();

   @Test
   public void variablesLastBetweenPrograms() throws Exception
   {
      calc.parseString("x = 3");
      assertEquals("3", calc.parseString("x"));
      assertEquals("true", calc.parseString("true and not false"));
      // The boolean constants cannot be assigned to.
      try
      {
         // The assignment must throw CalriraEvaluationException; the check after the catch shows
         // the failed attempt left true unchanged.
         calc.parseString("true = false");
         fail("true was assigned to");
      }
      catch (CalriraEvaluationException expected)
      {
      }
      assertEquals("true", calc.parseString("true"));
   }

   @Test
   public void outputGoesToTheConsole() throws Exception
   {
      // System.out is swapped for a buffer and restored in the finally block, so later tests print
      // to the console even if parsing throws.
      PrintStream saved = System.out;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      System.setOut(new PrintStream(bytes, true));
      try
      {
         calc.parseString("println[\"hi\"]");
         calc.getEnvironment().outputln("direct");
      }
      finally
      {
         System.setOut(saved);
      }
      // Both println from a program and outputln on the environment reach System.out, in call
      // order; stripping carriage returns keeps the check valid where lines end in CR LF.
      assertEquals("hi\ndirect\n", new String(bytes.toByteArray()).replace("\r", ""));
   }

   @Test
   public void valuesWithUnitsGoInAndOut() throws Exception
   {
      calc.setVariable("len", 2.5, "ft");
      // 2.5 ft × 0.3048 m/ft = 0.762 m.
      assertEquals(0.762, calc.getVariableAsDouble("len", "m"), 1e-12);
      UnitValue unit = calc.getVariableAsUnit("len");
      // Dividing by the unit m leaves a plain number, 0.762.
      assertEquals(0.762, UnitMath.divide(unit, calc.getEnvironment().getUnitManager().getUnit("m"))
                                  .getUnitObject().toDouble(), 1e-12);
      // 2.5 ft × 12 = 30 inches.
      assertEquals("30.0", calc.parseString("len -> inches"));
      // A value computed by a program comes out in the units asked for.
      calc.parseString("twice = len * 2");
      // twice is 5 ft, which is 60 inches.
      assertEquals(60.0, calc.getVariableAsDouble("twice", "inches"), 1e-12);
      try
      {
         // Reading a length in seconds is a dimension mismatch, so UnexpectedTypeException is
         // thrown.
         calc.getVariableAsDouble("len", "s");
         fail("a length was read as a time");
      }
      catch (UnexpectedTypeException expected)
      {
      }
   }

   @Test
   public void functionLocalsStayInTheFunction() throws Exception
   {
      // For f[5], loc = 5 + 10 = 15, and g goes from 10 to 11.
      calc.parseString("g = 10\nf[a] :=\n{\n  loc = a + g\n  g = g + 1\n  return loc\n}");
      assertEquals("15", calc.parseString("f[5]"));
      // The function saw and changed the global, and its local is gone.
      assertEquals("11", calc.parseString("g"));
      assertEquals("loc (undefined symbol)", calc.parseString("loc"));
   }

   @Test
   public void callersLocalsAreHiddenFromFunctions() throws Exception
   {
      calc.parseString("double[x is length] := 2 x");
      // The constraint "is length" accepts 3 m, so the result is 2 × 3 m = 6 m.
      assertEquals("6 m (length)", calc.parseString("double[3 m]"));
      // outer declares hidden as a local and then calls peek, which cannot see its caller's
      // locals, so hidden stays an undefined symbol.
      calc.parseString("peek[] := hidden\nouter[] :=\n{\n  var hidden = 7\n  return peek[]\n}");
      assertEquals("hidden (undefined symbol)", calc.parseString("outer[]"));
      // Each recursive call gets its own a and b, so inner calls do not overwrite the outer ones;
      // fib[10] is 55.
      calc.parseString("fib[n] :=\n{\n  if n < 2\n    return n\n  var a = fib[n-1]\n"
                       + "  var b = fib[n-2]\n  return a + b\n}");
      assertEquals("55", calc.parseString("fib[10]"));
   }
}
