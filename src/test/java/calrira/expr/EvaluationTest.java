package calrira.expr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import calrira.errors.CalriraEvaluationException;
import calrira.parser.Calrira;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Evaluation of the expression core through the interpreter: arithmetic with units, comparisons,
 * assignment, loops with break and next, and the error that each wrong use raises.
 */
public class EvaluationTest
{
   /**
    * One interpreter is shared by every test, so variables persist between them. The names carry
    * an eval or mf prefix, or are single letters reused by each loop, so that tests do not
    * collide.
    */
   private static Calrira calc;

   @BeforeClass
   public static void start()
   {
      calc = new Calrira();
   }

   private static String eval(String program) throws CalriraEvaluationException
   {
      return calc.parseString(program);
   }

   /** Evaluates a program that must fail, and returns the message of its error. */
   private static String error(String program)
   {
      try
      {
         String result = calc.parseString(program);
         // fail throws AssertionError, which the catch below does not catch; the return only
         // satisfies the compiler.
         fail("expected an error from " + program + " but got " + result);
         return null;
      }
      catch (CalriraEvaluationException e)
      {
         return e.getMessage();
      }
   }

   @Test
   public void arithmeticKeepsPrecedenceExactnessAndUnits() throws Exception
   {
      // ^ binds tighter than *, which binds tighter than +: 4^2 = 16, 3 × 16 = 48, 48 + 2 = 50.
      assertEquals("50", eval("2 + 3 * 4 ^ 2"));
      assertEquals("-8", eval("-2^3"));
      // Integer division gives an exact rational, not a float.
      assertEquals("7/2 (exactly 3.5)", eval("7 / 2"));
      assertEquals("1", eval("10 mod 3"));
      // div rounds toward negative infinity: −3.5 becomes −4.
      assertEquals("-4", eval("-7 div 2"));
      assertEquals("120", eval("5!"));
      assertEquals("5/6 (approx. 0.83333333333333333)", eval("1/2 + 1/3"));
      // 2^64 is beyond a Java long, and it is still exact.
      assertEquals("18446744073709551616", eval("2^64"));
      // Units multiply into new dimensions and add only when they conform.
      assertEquals("6 m^2 (area)", eval("2 m * 3 m"));
      assertEquals("3 m s^-1 (velocity)", eval("6 m / (2 s)"));
      // 1 ft is exactly 0.3048 m, so the sum is 1.3048 m = 1631/1250 m.
      assertEquals("1631/1250 (exactly 1.3048) m (length)", eval("1 m + 1 ft"));
      assertTrue(error("3 m + 2 s").contains("Cannot add units with different dimensions"));
      assertTrue(error("1/0").contains("division by zero"));
   }

   @Test
   public void aPowerOfAPowerMultipliesOnlyByAnIntegerExponent() throws Exception
   {
      // An integer exponent combines the powers, 2 × 3 = 6. With 1/2 they are kept apart, since
      // the square root of pw^2 is not pw for negative pw.
      assertEquals("pw (undefined symbol)^6", eval("(pw^2)^3"));
      assertEquals("(pw (undefined symbol)^2)^1/2 (exactly 0.5)", eval("(pw^2)^(1/2)"));
   }

   @Test
   public void comparisonsGiveBooleansAndRefuseUnlikeValues() throws Exception
   {
      assertEquals("true", eval("3 == 3"));
      assertEquals("false", eval("3 != 3"));
      // 3 ft = 0.9144 m, which is less than 1 m.
      assertEquals("true", eval("1 m > 3 ft"));
      assertEquals("true", eval("2 <= 2 and not (3 < 2)"));
      assertEquals("true", eval("1 > 2 or 2 > 1"));
      // <=> gives −1, 0 or 1.
      assertEquals("-1", eval("1 <=> 2"));
      assertEquals("7", eval("3 > 2 ? 7 : 8"));
      assertTrue(error("3 m < 2 s").contains("Cannot compare units with different dimensions"));
      assertTrue(error("3 > \"a\"").contains("Unsupported type in comparison"));
      assertTrue(error("3 ? 4 : 5").contains("Expected a boolean value"));
   }

   @Test
   public void assignmentCreatesUndeclaredAndRefusesReadOnlyTargets() throws Exception
   {
      // Assigning to an undeclared name creates it; "var" declares it once only.
      assertEquals("5", eval("evalFresh = 5"));
      assertEquals("6", eval("evalFresh = evalFresh + 1\nevalFresh"));
      assertTrue(error("var evalOnce = 1\nvar evalOnce = 2").contains("\"evalOnce\" is already defined"));
      // A constrained variable takes only values that meet its constraint.
      assertEquals("2 m (length)", eval("var evalLen is length = 2 m"));
      // The refused assignment leaves the old value in place, as the next line checks.
      assertTrue(error("evalLen = 3 s").contains("value must have dimensions of length"));
      assertEquals("2 m (length)", eval("evalLen"));
      assertTrue(error("var evalBad is length = 1 kg").contains("must have dimensions of length"));
      // Targets that cannot take a value.
      assertTrue(error("\"abc\"@1 = \"z\"").contains("Cannot assign to left-hand side"));
      assertTrue(error("evalList = [1, 2]\nevalList@(-1) = 3").contains("negative index"));
      // "3 = 4" fails at parse time, and the message counts the errors.
      assertTrue(error("3 = 4").contains("1 error(s)"));
      // Setting a ring buffer's element at its size appends it.
      assertEquals("[5, 6]", eval("evalRing = new RingBuffer[3]\nevalRing@0 = 5\nevalRing@1 = 6\nevalRing"));
   }

   @Test
   public void loopsRunTheirBodiesWithBreakAndNext() throws Exception
   {
      // j = 2 is skipped: 1 + 3 + 4 + 5 = 13.
      assertEquals("13", eval("t = 0\nfor j = 1 to 5\n{\n if j == 2\n  next\n t = t + j\n}\nt"));
      assertEquals("3", eval("w = 0\nwhile true\n{\n w = w + 1\n if w == 3\n  break\n}\nw"));
      // The do body runs before the test, and runs until d reaches 5.
      assertEquals("5", eval("d = 0\ndo\n d = d + 1\nwhile d < 5\nd"));
      // The loop takes k = 1, 4, 7, 10, whose sum is 22.
      assertEquals("22", eval("s = 0\nfor k = 1 to 10 step 3\n s = s + k\ns"));
      // A labelled loop is left from an inner loop with "next label" and "break label".
      assertEquals("3", eval("n = 0\nouter:\nfor a = 1 to 3\n{\n for b = 1 to 3\n {\n"
                           + "  if b == 2\n   next outer\n  n = n + 1\n }\n}\nn"));
      // "break outer" ends both loops after the first increment.
      assertEquals("1", eval("n = 0\nouter:\nwhile true\n{\n for b = 1 to 3\n {\n"
                           + "  n = n + 1\n  break outer\n }\n}\nn"));
      // A next to an outer level of a multifor restarts the inner enumerations.
      assertEquals("3", eval("mfN = 0\nmf:\nmultifor [mfA, mfB] = [1 to 3, 1 to 3]\n{\n"
                           + " if mfB == 2\n  next mf 0\n mfN = mfN + 1\n}\nmfN"));
      // The loop variable is local to the loop.
      assertEquals("j (undefined symbol)", eval("j"));
      assertTrue(error("break").contains("Break statement used outside a loop"));
      assertTrue(error("next").contains("No corresponding loop"));
   }

   @Test
   public void subsetsOfAListAndOfASet() throws Exception
   {
      // The subsets come in binary counting order over the element positions.
      assertEquals("[[], [1], [2], [1, 2], [3], [1, 3], [2, 3], [1, 2, 3]]",
                   eval("toArray[[1,2,3].subsets[]]"));
      // The flags keep or leave out the empty and the whole subset; a set's subsets are lists.
      assertEquals("[[1], [2]]", eval("toArray[[1,2].subsets[false, false]]"));
      // The second flag keeps the whole set; the first flag drops the empty subset.
      assertEquals("[[2], [1], [2, 1]]", eval("toArray[new set[1,2].subsets[false, true]]"));
   }
}
