/*
 * Parses programs into expression trees and evaluates them, one group of grammar productions per
 * test. parsesTo checks only the class of a tree's root without evaluating, and eval runs the
 * program and returns the formatted result. One static interpreter serves every test, so names
 * defined in one test stay defined for the tests that run after it. Syntax errors, a script file,
 * and JSON input are read through the same interpreter, with System.out captured by output.
 */
package calrira.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import calrira.errors.CalriraEvaluationException;
import calrira.expr.AssignmentExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.BooleanAlgebraExpression;
import calrira.expr.ConvertExpression;
import calrira.expr.DoLoopExpression;
import calrira.expr.Expression;
import calrira.expr.ForLoop;
import calrira.expr.IfExpression;
import calrira.expr.MatchExpression;
import calrira.expr.MultiForLoop;
import calrira.expr.NullValue;
import calrira.expr.PairExpression;
import calrira.expr.RangeExpression;
import calrira.expr.StringExpression;
import calrira.expr.TryExpression;
import calrira.expr.WhileExpression;
import calrira.function.BasicFunctionDefinition;
import calrira.function.FunctionCall;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each group of grammar productions parses into its tree and evaluates; syntax errors are
 * counted with their lines; a file runs; JSON text reads into values.
 */
public class ParserTest
{
   /**
    * Created once in start and shared by all tests.
    */
   private static Calrira calc;

   /**
    * TemporaryFolder makes a fresh folder before each test and deletes it afterwards.
    */
   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   @BeforeClass
   public static void start()
   {
      calc = new Calrira();
   }

   private static String eval(String program) throws CalriraEvaluationException
   {
      return calc.parseString(program);
   }

   /** Parses without evaluating, and checks the class of the tree's root. */
   private static void parsesTo(Class<?> type, String program)
   {
      // This returns a tree without running it, or null when the text has syntax errors.
      Expression tree = calc.parseStringToExpression(program);
      assertTrue(program + " gave " + tree, type.isInstance(tree));
   }

   /** Runs the code with System.out captured, and returns what it printed. */
   private static String output(Runnable code)
   {
      PrintStream saved = System.out;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      System.setOut(new PrintStream(bytes, true));
      try
      {
         code.run();
      }
      finally
      {
         System.setOut(saved);
      }
      // Carriage returns are dropped so comparisons hold on platforms whose line separator is CR
      // LF.
      return new String(bytes.toByteArray()).replace("\r", "");
   }

   @Test
   public void assignmentsAndDeclarations() throws Exception
   {
      parsesTo(AssignmentExpression.class, "pa = 2 ft");
      // A declaration with var and a constraint parses to a pair, not to an assignment.
      parsesTo(PairExpression.class, "var pv is length = 3 ft");
      assertEquals("14", eval("pa = 7\npa * 2"));
      // 3 ft = 3 × 0.3048 = 0.9144 m, kept as the exact rational 1143/1250.
      assertEquals("1143/1250 (exactly 0.9144) m (length)", eval("var pv is length = 3 ft"));
      // A var declared without a value is undef.
      assertEquals("undef", eval("var pw\npw"));
   }

   @Test
   public void functionDefinitionsCallsAndAnonymousFunctions() throws Exception
   {
      parsesTo(FunctionCall.class, "sq[4]");
      parsesTo(BasicFunctionDefinition.class, "{|a, b| a + b}");
      assertEquals("16", eval("sq[x] := x^2\nsq[4]"));
      assertEquals("8", eval("cube[x] :=\n{\n  y = x^3\n  return y\n}\ncube[2]"));
      // The default y = 3 fills the missing argument: 1 + 3 = 4.
      assertEquals("4", eval("plus[x, y=3] := x + y\nplus[1]"));
      assertEquals("5", eval("add = {|a, b| a + b}\nadd[2, 3]"));
      // The anonymous function reads lim from where it was written, so select keeps the elements
      // above 3.
      assertEquals("[4, 5]", eval("lim = 3\nselect[[1, 2, 3, 4, 5], {|v| v > lim}]"));
      assertEquals("120", eval("fact[n] := n <= 1 ? 1 : n * fact[n - 1]\nfact[5]"));
   }

   @Test
   public void conditionalsLoopsAndTry() throws Exception
   {
      parsesTo(IfExpression.class, "if 2 > 1 then \"y\"");
      parsesTo(IfExpression.class, "if 2 < 1\n{\n  \"a\"\n} else\n{\n  \"b\"\n}");
      parsesTo(WhileExpression.class, "while false\n  1");
      parsesTo(DoLoopExpression.class, "do\n  1\nwhile false");
      parsesTo(ForLoop.class, "for i = 1 to 10 step 3\n  i");
      parsesTo(MultiForLoop.class, "multifor [a, b] = [1 to 2, 3 to 4]\n  a");
      parsesTo(TryExpression.class, "try\n  1\nfinally\n  2");
      assertEquals("y", eval("if 2 > 1 then \"y\""));
      assertEquals("big", eval("v = 5\nif v > 3\n  \"big\"\nelse\n  \"small\""));
      assertEquals("b", eval("if 2 < 1\n{\n  \"a\"\n} else\n{\n  \"b\"\n}"));
      assertEquals("7", eval("while 2 < 1\n  1\n7"));
      // The first variable changes slowest: 1×3, 1×4, 2×3, 2×4.
      assertEquals("[3, 4, 6, 8]",
                   eval("pr = new array\nmultifor [a, b] = [1 to 2, 3 to 4]\n  pr.push[a*b]\npr"));
      // The finally block runs after the try block: q = 1 + 10 = 11.
      assertEquals("11", eval("q = 0\ntry\n{\n  q = 1\n}\nfinally\n  q = q + 10\nq"));
   }

   @Test
   public void listsDictionariesRangesConversionsAndRegexes() throws Exception
   {
      parsesTo(BasicListExpression.class, "[1, 2, 3]");
      parsesTo(BooleanAlgebraExpression.class, "1 < 2 and 2 < 3");
      parsesTo(RangeExpression.class, "1 to 9 step 4");
      parsesTo(ConvertExpression.class, "12 inches -> feet");
      parsesTo(MatchExpression.class, "\"hello\" =~ %r/l+(o)/");
      // @ indexes from zero, so r@1 is the second element.
      assertEquals("2", eval("r = [1, 2, 3]\nr@1"));
      assertEquals("4", eval("d = new dict\nd@\"k\" = 4\nd@\"k\""));
      assertEquals("[1, 5, 9]", eval("1 to 9 step 4"));
      assertEquals("1", eval("12 inches -> feet"));
      // Matching with =~ gives the list of captured groups, here just (o).
      assertEquals("[o]", eval("\"hello\" =~ %r/l+(o)/"));
      assertEquals("bbb", eval("\"aaa\" =~ %s/a/b/g"));
   }

   @Test
   public void evalForms() throws Exception
   {
      assertEquals("5", eval("eval[\"2 + 3\"]"));
      assertEquals("6", eval("unsafeEval[\"2 * 3\"]"));
      // noEval returns its argument unevaluated, so the sum and the undefined nx stay as written.
      assertEquals("2 + nx (undefined symbol)", eval("noEval[2 + nx]"));
   }

   @Test
   public void literalsCommentsAndLineJoining() throws Exception
   {
      parsesTo(StringExpression.class, "\"s\"");
      parsesTo(NullValue.class, "null");
      assertEquals("a\tbA\"q\"", eval("\"a\\tb\\u0041\\\"q\\\"\""));
      assertEquals("line1\nline2", eval("\"\"\"line1\nline2\"\"\""));
      // Underscores, hex, binary and octal: 1000 + 16 + 3 + 15 = 1034.
      assertEquals("1034", eval("1_000 + 0x10 + 0b11 + 0o17"));
      assertEquals("0.001", eval("1e-3"));
      // A trailing dot makes the number a float, and the result keeps the dot.
      assertEquals("43.", eval("42. + 1"));
      // Vulgar-fraction characters read as exact rationals: 1/2 + 1/3 = 5/6.
      assertEquals("5/6 (approx. 0.83333333333333333)", eval("\u00bd + \u2153"));
      assertEquals("2 m^2 (area)", eval("2 m\u00b2"));
      assertEquals("5", eval("2 + /* inner */ 3 // trailing"));
      // A backslash at the end of a line joins it to the next line.
      assertEquals("3", eval("1 + \\\n2"));
      assertEquals("2", eval("x1 = 1; x1 + 1"));
      // := defines furl as a new unit worth 220 yards.
      assertEquals("220", eval("furl := 220 yard\n1 furl -> yard"));
   }

   @Test
   public void semicolonEndsADefinition() throws Exception
   {
      assertEquals("9", eval("sqs[x] := x^2; sqs[3]"));
      // The semicolon ends the definition, so what follows it is a separate statement.
      assertEquals("3 m (length)", eval("ums := 3 m; ums"));
   }

   @Test
   public void syntaxErrorsAreCountedWithTheirLines()
   {
      String printed = output(() -> {
         try
         {
            calc.parseString("a = 1\nb = * 2\nc = 3\nd = ) 4");
            fail("a program with syntax errors was run");
         }
         catch (CalriraEvaluationException e)
         {
            assertEquals("2 error(s) occurred during parsing.", e.getMessage());
         }
      });
      assertTrue(printed, printed.contains("line 2: Syntax error near TIMES"));
      assertTrue(printed, printed.contains("line 4: Syntax error near RPAREN"));
      // Without evaluation, a broken program gives no tree.
      printed = output(() -> assertNull(calc.parseStringToExpression("(1 +")));
      // Parsing without evaluation prints the error but throws nothing.
      assertTrue(printed, printed.contains("line 1: Syntax error"));
      // No number type holds an infinity: the lexer does not read one.
      printed = output(() -> assertNull(calc.parseStringToExpression("\u221e")));
      assertTrue(printed, printed.contains("Unexpected character"));
   }

   @Test
   public void fileRunsWithParseFilename() throws Exception
   {
      File script = folder.newFile("script.calrira");
      // The script's own comment line is skipped; half[9 m] prints 9/2 m.
      Files.write(script.toPath(), ("// a script\nhalf[x] := x / 2\nprintln[half[9 m]]\n")
                                   .getBytes(StandardCharsets.UTF_8));
      assertEquals("9/2 (exactly 4.5) m (length)\n", output(() -> calc.parseFilename(script.getPath())));
      // Functions defined by the file stay defined in the interpreter after it has run.
      assertEquals("6", eval("half[12]"));
   }

   @Test
   public void jsonReadsListsDictionariesAndScalars() throws Exception
   {
      JSONHelper json = new JSONHelper(calc.getEnvironment());
      Expression value = json.parse("{\"a\": [1, 2.5, \"s\\n\"], \"b\": true, \"c\": null, \"d\": -3e2}");
      calc.getEnvironment().declareGlobalVariable("js", null, value);
      assertEquals("[1, 2.5, s\n]", eval("js@\"a\""));
      assertEquals("true", eval("js@\"b\""));
      assertEquals("null", eval("js@\"c\" == null ? \"null\" : \"other\""));
      // A JSON number with an exponent comes back as a float, -3e2 = -300.
      assertEquals("-300.", eval("js@\"d\""));
      assertEquals("false", calc.getEnvironment().format(json.parse("false")));
      // An unterminated array yields null and prints the error instead of throwing.
      String printed = output(() -> assertNull(json.parse("[1, 2")));
      assertTrue(printed, printed.startsWith("Error in parse"));
   }

   @Test
   public void blockMayStartWithSubstitutionOrFlaggedRegex() throws Exception
   {
      // A block whose first token is a substitution or a flagged regex evaluates to that value,
      // shown in its literal form.
      assertEquals("%s/a/b/g", eval("if true\n{%s/a/b/g\n}"));
      assertEquals("%r/a/i", eval("if true\n{%r/a/i\n}"));
   }
}
