/*
 * Checks the functions that BuiltinFunctions registers by running Calrira program text through an
 * interpreter and comparing the text it returns. Each test evaluates small programs with eval, and
 * the expected strings show how results are formatted. Some tests first define variables or
 * functions, and later calls in the same test rely on them. The test of a failed call replaces the
 * environment's output manager so that reported messages collect in a StringBuilder.
 */
package calrira.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.junit.Test;

import calrira.errors.CalriraEvaluationException;
import calrira.io.OutputManager;
import calrira.parser.Calrira;

/**
 * The functions that BuiltinFunctions registers, called through the interpreter: strings, lists,
 * parsing and digests, calls with a function argument, and a call that no overload fits.
 */
public class BuiltinFunctionsTest {

   /**
    * JUnit 4 makes a new instance for each test method, so each test gets its own interpreter, and
    * what one test defines (px, f, g, the imaginary symbol) does not reach another.
    */
   private final Calrira calc = new Calrira();

   /**
    * Returns the interpreter's result as text. An evaluation error propagates as
    * CalriraEvaluationException and fails the test.
    */
   private String eval(String expr) throws CalriraEvaluationException {
      return calc.parseString(expr);
   }

   @Test
   public void issueExamples() throws Exception {
      assertEquals("3", eval("length[\"abc\"]"));
      assertEquals("ell", eval("substrLen[\"hello\", 1, 3]"));
      assertEquals("[1, 2, 3]", eval("sort[[3,1,2]]"));
      assertEquals("1,2", eval("join[\",\", [1,2]]"));
      assertEquals("[a, b]", eval("split[\",\", \"a,b\"]"));
      assertEquals("9", eval("max[[4,9,2]]"));
      assertEquals("255", eval("parseInt[\"ff\", 16]"));
      // The expected value is the lowercase hex form of the digest: 64 hex digits for SHA-256's 32
      // bytes.
      assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
         eval("messageDigest[\"abc\", \"SHA-256\"]"));
   }

   @Test
   public void stringFunctionsCountAndCutByCharacter() throws Exception {
      // substr takes an end position, substrLen a length.
      assertEquals("el", eval("substr[\"hello\", 1, 3]"));
      assertEquals("he", eval("left[\"hello\", 2]"));
      assertEquals("lo", eval("right[\"hello\", 2]"));
      assertEquals("ab", eval("trim[\"  ab  \"]"));
      assertEquals("2", eval("indexOf[\"hello\", \"l\"]"));
      // The third argument is where the search starts, so starting at 3 skips the 'l' at 2 and
      // finds the one at 3.
      assertEquals("3", eval("indexOf[\"hello\", \"l\", 3]"));
      // A character outside the Basic Multilingual Plane is one character but two Java chars.
      assertEquals("1", eval("length[\"\\u{1F600}\"]"));
      // lengthRaw counts UTF-16 chars, so the surrogate pair gives 2, where length counts it as 1.
      assertEquals("2", eval("lengthRaw[\"\\u{1F600}\"]"));
      // Counts are integers, not approximations.
      assertEquals("2", eval("graphemeLength[\"e\\u0301x\"]"));
   }

   @Test
   public void listFunctionsOrderAndCombine() throws Exception {
      // The comparator returns b <=> a, which reverses the natural order, so the list comes out
      // descending.
      assertEquals("[3, 2, 1]", eval("sort[[3,1,2], {|a,b| b <=> a}]"));
      assertEquals("[a, bb, ccc]", eval("sort[[\"bb\",\"ccc\",\"a\"], {|a,b| length[a] <=> length[b]}]"));
      assertEquals("2", eval("min[[4,9,2]]"));
      assertEquals("4", eval("min[4, 9]"));
      // 2 ft is 0.6096 m, so 3 m is the larger value and is returned in its own unit.
      assertEquals("3 m (length)", eval("max[3 m, 2 ft]"));
      assertEquals("[a, b]", eval("sort[keys[toDict[[[\"a\",1],[\"b\",2]]]]]"));
      assertEquals("[1, 2, 3]", eval("sort[array[union[toSet[[1,2]], toSet[[2,3]]]]]"));
      // A slice that is empty, or starts past the end, removes nothing.
      assertEquals("[1, 2, 3, 4, 5]", eval("removeSlice[[1,2,3,4,5], 3, 1]"));
      assertEquals("[1, 2, 3]", eval("removeSlice[[1,2,3], 5, 7]"));
   }

   @Test
   public void functionArgumentsGetEachElement() throws Exception {
      // Each element of the list is the one argument of the function.
      assertEquals("[1, 4, 9]", eval("map[{|x| x^2}, [1,2,3]]"));
      // A sublist is spread over the parameters.
      assertEquals("[3, 7]", eval("map[{|x,y| x+y}, [[1,2],[3,4]]]"));
      // Extra elements go to the last parameter, however long the outer list is.
      assertEquals("[[2, 3, 4]]", eval("map[{|x,y| y}, [[1,2,3,4]]]"));
      // select keeps only the elements for which the function gives true, here 3 and 4.
      assertEquals("[3, 4]", eval("select[[1,2,3,4], {|x| x > 2}]"));
   }

   @Test
   public void parseToExpressionDoesNotEvaluate() throws Exception {
      eval("px = 5");
      // The result is the parsed expression left unevaluated, so px stays a symbol even though it
      // holds 5.
      assertEquals("px + 1", eval("parseToExpression[\"px + 1\"]"));
   }

   @Test
   public void overloadsByArgumentTypeAreAllKept() throws Exception {
      eval("f[x is string] := \"text\"");
      eval("f[x is unit] := \"number\"");
      assertEquals("[text, number]", eval("[f[\"a\"], f[1]]"));
      // The same parameters again redefine the function.
      eval("g[x] := 1");
      // This has the same parameter list as the definition above, so it replaces that one instead
      // of adding an overload, and g[0] gives 2.
      eval("g[x] := 2");
      assertEquals("2", eval("g[0]"));
   }

   @Test
   public void callWithNoMatchingOverloadReportsNameAndCandidates() throws Exception {
      final StringBuilder out = new StringBuilder();
      // Evaluating a program first makes the environment available before its output manager is
      // replaced. Messages reported after this go to out instead of the default output.
      eval("1");
      calc.getEnvironment().setOutputManager(new OutputManager() {
         public void output(String s) { out.append(s); }
         public void outputln(String s) { out.append(s).append('\n'); }
         public OutputStream getRawOutputStream() { return new ByteArrayOutputStream(); }
      });
      // The call stays unevaluated.
      assertEquals("parseInt[1, 2, 3]", eval("parseInt[\"1\", \"2\", \"3\"]"));
      String said = out.toString();
      // The report names the call and its argument count, then lists the candidates, here the one-
      // and two-argument forms.
      assertTrue(said, said.contains("No function match found for parseInt with 3 arguments."));
      assertTrue(said, said.contains("parseInt[arg1]"));
      assertTrue(said, said.contains("parseInt[arg1, arg2]"));
   }

   @Test
   public void isDateTellsDates() throws Exception {
      assertEquals("true", eval("isDate[#2020-01-01#]"));
      assertEquals("false", eval("isDate[\"2020-01-01\"]"));
   }

   @Test
   public void isSetTellsSets() throws Exception {
      assertEquals("true", eval("isSet[toSet[[1, 2]]]"));
      assertEquals("false", eval("isSet[[1, 2]]"));
   }

   @Test
   public void formatSigGivesSignificantDigits() throws Exception {
      assertEquals("66.7 cm", eval("formatSig[2/3 m, \"cm\", 3]"));
   }

   @Test
   public void formatSciAndFormatEngWriteAnExponent() throws Exception {
      assertEquals("1.23E+4", eval("formatSci[12345.678, 1, 3]"));
      // formatEng keeps the exponent a multiple of 3, so the same number that formatSci writes as
      // 1.23E+4 becomes 12.3E+3.
      assertEquals("12.3E+3", eval("formatEng[12345.678, 1, 3]"));
      assertEquals("1.23E-4", eval("formatSci[0.000123456, 1, 3]"));
   }

   @Test
   public void getExponentGivesThePowerOfTheSecondArgument() throws Exception {
      assertEquals("3", eval("getExponent[x^3, x]"));
      assertEquals("1", eval("getExponent[x, x]"));
      assertEquals("0", eval("getExponent[y, x]"));
      // The exponent is found on the x factor of a product, giving 2. A bare x counts as power 1,
      // and an absent symbol gives 0.
      assertEquals("2", eval("getExponent[x^2 y, x]"));
   }

   @Test
   public void setImaginarySymbolChangesTheSuffix() throws Exception {
      eval("setImaginarySymbol[\"j\"]");
      assertEquals("2 j", eval("sqrt[-4]"));
      // The second call switches the suffix again, and the complex sum is then written with it.
      eval("setImaginarySymbol[\"i\"]");
      assertEquals("( 3 + 2 i )", eval("3 + sqrt[-4]"));
   }
}
