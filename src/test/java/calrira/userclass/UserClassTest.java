package calrira.userclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import calrira.errors.CalriraEvaluationException;
import calrira.parser.Calrira;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

/**
 * Classes declared in programs: fields with defaults, constructors, methods with "this", class
 * variables and methods, interfaces that a class must implement, and constrained fields.
 */
public class UserClassTest
{
   private Calrira calc;

   /**
    * A fresh interpreter per test keeps class names such as Sq and Point from clashing across
    * tests.
    */
   @Before
   public void start()
   {
      calc = new Calrira();
   }

   private String eval(String program) throws CalriraEvaluationException
   {
      return calc.parseString(program);
   }

   /** Runs the program, which must fail, and returns what it printed. */
   private String failureOutput(String program)
   {
      // Interface errors are checked in printed output, so System.out is captured. The finally
      // block restores it even when fail throws.
      PrintStream saved = System.out;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      System.setOut(new PrintStream(bytes, true));
      try
      {
         calc.parseString(program);
         // The AssertionError from fail is not caught by the empty catch below.
         fail("no error for:\n" + program);
      }
      catch (CalriraEvaluationException expected)
      {
      }
      finally
      {
         System.setOut(saved);
      }
      // Removing \r keeps the contains checks independent of platform line endings.
      return new String(bytes.toByteArray()).replace("\r", "");
   }

   /**
    * The constructor counts instances in the shared class variable. origin[] also calls new, so it
    * adds to count as well.
    */
   private static final String POINT =
      "class Point\n{\n" +
      "   class var count = 0\n" +
      "   var x = 1\n" +
      "   var y = 2\n" +
      "   new[a, b] := { x = a; y = b; count = count + 1 }\n" +
      "   sum[] := x + y\n" +
      "   scaled[k] := k this.sum[]\n" +
      "   class origin[] := new Point[0, 0]\n" +
      "}\n";

   @Test
   public void classWithConstructorMethodsAndClassVariable() throws Exception
   {
      eval(POINT + "p = new Point[1, 2]\nq = new Point[3, 4]");
      assertEquals("2", eval("Point.count"));
      assertEquals("3", eval("p.sum[]"));
      // scaled[2] = 2 * (3 + 4) = 14. "k this.sum[]" multiplies by juxtaposition.
      assertEquals("14", eval("q.scaled[2]"));
      assertEquals("12", eval("p.x = 10\np.sum[]"));
      assertEquals("7", eval("q.sum[]"));
      // A class method, and the class variable seen and set through an instance.
      assertEquals("0", eval("Point.origin[].sum[]"));
      assertEquals("3", eval("p.count"));
      // Assigning through an instance sets the one class variable that Point.count reads.
      assertEquals("9", eval("q.count = 9\nPoint.count"));
   }

   @Test
   public void interfaceViolationsAreReported() throws Exception
   {
      eval("interface Shape\n{\n   area[]\n   scale[k]\n}");
      String printed = failureOutput(
         "class Sq implements Shape\n{\n   var s = 1\n   scale[k] := s = k s\n}");
      assertTrue(printed, printed.contains(
         "Class Sq does not properly implement interface \"Shape\"."));
      assertTrue(printed, printed.contains("area[0 arguments]"));
      // Only the missing method is listed. scale[k] has the right arity, so it is not reported.
      assertTrue(printed, !printed.contains("scale["));

      // A method of the right name but another number of arguments does not implement it.
      printed = failureOutput("class Sq2 implements Shape\n{\n" +
                              "   area[] := 1\n   scale[] := 2\n}");
      assertTrue(printed, printed.contains("scale[1 arguments]"));

      printed = failureOutput("class T implements Nope\n{\n   var a = 1\n}");
      assertTrue(printed, printed.contains("interface \"Nope\" was referenced but not declared"));

      // A complete implementation is an object of the interface's type.
      eval("class Sq3 implements Shape\n{\n   var s = 2\n   area[] := s^2\n" +
           "   scale[k] := s = k s\n}");
      // scale[2] makes s = 4, so area[] gives 4^2 = 16.
      assertEquals("16", eval("var sh is Shape = new Sq3\nsh.scale[2]\nsh.area[]"));
      try
      {
         eval("var notShape is Shape = 3");
         fail("a number taken as a Shape");
      }
      catch (CalriraEvaluationException expected)
      {
      }
   }

   @Test
   public void constrainedFieldsRefuseValues() throws Exception
   {
      eval("class Box\n{\n   class var made = 0\n   var w is length = 1 m\n" +
           "   setW[v] := w = v\n}\nb = new Box");
      // Set from outside and from a method: the field keeps its value and the constraint is
      // named (not hidden behind the class variables' frame).
      for (String assignment : new String[] { "b.w = 3 s", "b.setW[3 s]" })
      {
         try
         {
            eval(assignment);
            fail(assignment + " was accepted");
         }
         catch (CalriraEvaluationException e)
         {
            assertTrue(e.getMessage(), e.getMessage().contains("dimensions of length"));
         }
         // A refused assignment leaves the earlier 1 m in place.
         assertEquals("1 m (length)", eval("b.w"));
      }
      // A conforming length is accepted and held in metres: 2 ft = 0.6096 m = 381/625 m.
      assertEquals("381/625 (exactly 0.6096) m (length)", eval("b.setW[2 ft]\nb.w"));

      // A default that does not meet the constraint refuses to make the object.
      eval("class Bad\n{\n   var w is length = 3 s\n}");
      try
      {
         eval("new Bad");
         fail("object made with a field refusing its default");
      }
      catch (CalriraEvaluationException e)
      {
         assertTrue(e.getMessage(), e.getMessage().contains("dimensions of length"));
      }
   }
}
