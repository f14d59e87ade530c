package calrira.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import calrira.errors.CalriraEvaluationException;
import calrira.io.OutputManager;
import calrira.parser.Calrira;

import java.io.OutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Java calls through the interpreter: newJava[class, args] creates an object, obj.method[args]
 * calls its methods, callJava[class, method, args] and staticJava[class, field] reach static
 * members, and the values are mapped between Calrira and Java both ways.
 */
public class JavaCallTest
{
   private static Calrira calc;

   /** What the interpreter wrote through its output manager. */
   private static final StringBuilder output = new StringBuilder();

   @BeforeClass
   public static void start() throws Exception
   {
      calc = new Calrira();
      // Running a first program triggers the loading done on first use before the output manager
      // is replaced.
      calc.parseString("1");
      // The manager stays in place for the whole class. Only text sent through output and outputln
      // is captured, and raw output still goes to System.out.
      calc.getEnvironment().setOutputManager(new OutputManager()
      {
         public void output(String s) { output.append(s); }
         public void outputln(String s) { output.append(s).append('\n'); }
         public OutputStream getRawOutputStream() { return System.out; }
      });
   }

   private static String eval(String program) throws CalriraEvaluationException
   {
      return calc.parseString(program);
   }

   @Test
   public void arrayListAddAndSize() throws Exception
   {
      eval("list = newJava[\"java.util.ArrayList\"]");
      // Numbers and strings go to Java and come back as Calrira values.
      assertEquals("true", eval("list.add[\"x\"]"));
      assertEquals("true", eval("list.add[3]"));
      assertEquals("2", eval("list.size[]"));
      assertEquals("3", eval("list.get[1]"));
      assertEquals("x", eval("list.get[0]"));
      // Constructor arguments pick the matching constructor.
      assertEquals("abcd", eval("b = newJava[\"java.lang.StringBuilder\", [\"ab\"]]; b.append[\"cd\"]; b.toString[]"));
   }

   @Test
   public void staticMembersFieldsAndArrays() throws Exception
   {
      assertEquals("ff", eval("callJava[\"java.lang.Integer\", \"toHexString\", [255]]"));
      // A list goes to Java as an array, and an array comes back as a list.
      assertEquals("a-b", eval("callJava[\"java.lang.String\", \"join\", [\"-\", [\"a\", \"b\"]]]"));
      // split returns a Java array, which comes back as a list. s@2 is the third element, so @
      // counts from 0.
      assertEquals("[3, c]", eval("s = callJava[\"java.util.regex.Pattern\", \"compile\", [\",\"]].split[\"a,b,c\"]; [length[s], s@2]"));
      assertEquals("2147483647", eval("staticJava[\"java.lang.Integer\", \"MAX_VALUE\"]"));
      // Assigning to p.x sets the public field on the Java object.
      assertEquals("7", eval("p = newJava[\"java.awt.Point\", [3, 4]]; p.x = 7; p.x"));
   }

   @Test
   public void missingJavaMethodIsReported() throws Exception
   {
      try
      {
         eval("callJava[\"java.lang.Math\", \"nope\"]");
         fail("no such static method");
      }
      catch (CalriraEvaluationException e)
      {
         assertTrue(e.getMessage(), e.getMessage().contains("No method java.lang.Math.nope"));
      }
      try
      {
         eval("newJava[\"no.such.Class\"]");
         fail("no such class");
      }
      catch (CalriraEvaluationException e)
      {
         assertTrue(e.getMessage(), e.getMessage().contains("no.such.Class not found"));
      }
      // A method the object lacks is reported, and the call is left unevaluated.
      output.setLength(0);
      assertEquals("nope[1]", eval("l = newJava[\"java.util.ArrayList\"]; l.nope[1]"));
      assertTrue(output.toString(), output.toString().contains("No function match found for nope with 1 argument."));
   }

   @Test
   public void byteAndShortParametersTakeIntegers() throws Exception
   {
      // Byte.toString and Short.toString take narrow types, so the integer is narrowed to match.
      // -300 fits a short but not a byte.
      assertEquals("5", eval("callJava[\"java.lang.Byte\", \"toString\", [5]]"));
      assertEquals("-300", eval("callJava[\"java.lang.Short\", \"toString\", [-300]]"));
   }
}
