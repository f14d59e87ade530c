package calrira.rewrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import calrira.errors.CalriraEvaluationException;
import calrira.parser.Calrira;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

/**
 * Transformation rules written in programs rewrite expressions until nothing matches: patterns
 * with bindings, conditions, constrained patterns, and named groups of rules.
 */
public class RewriteTest
{
   private Calrira calc;

   @Before
   public void start()
   {
      // A fresh interpreter for each test keeps rule groups from one test out of the others.
      calc = new Calrira();
   }

   /** Evaluates the program with what it prints (calls of undefined functions) left out. */
   private String eval(String program) throws CalriraEvaluationException
   {
      PrintStream saved = System.out;
      // Calls of undefined functions print messages, and those are discarded here.
      System.setOut(new PrintStream(new ByteArrayOutputStream(), true));
      try
      {
         return calc.parseString(program);
      }
      finally
      {
         System.setOut(saved);
      }
   }

   /** Evaluates the program and returns what it printed. */
   private String printed(String program) throws CalriraEvaluationException
   {
      PrintStream saved = System.out;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      System.setOut(new PrintStream(bytes, true));
      try
      {
         calc.parseString(program);
      }
      finally
      {
         System.setOut(saved);
      }
      return new String(bytes.toByteArray()).replace("\r", "");
   }

   @Test
   public void ruleSetRewritesXPlusXToTwoX() throws Exception
   {
      // _a is a pattern variable, so x + x matches with _a bound to x.
      eval("transformations double\n{\n   _a + _a <-> 2 _a\n}");
      assertEquals("2 x (undefined symbol)", eval("transformExpression[noEval[x + x]]"));
      // _a must bind the same expression both times, so x + y does not match and comes back
      // unchanged.
      assertEquals("x (undefined symbol) + y (undefined symbol)",
                   eval("transformExpression[noEval[x + y]]"));
      // The debug trace names each rule in its printed form.
      assertTrue(eval("transformExpressionDebug[noEval[x + x]]").endsWith(", _a + _a <-> 2 _a]]"));
   }

   @Test
   public void conditionsDecideEachMatch() throws Exception
   {
      // The condition after :: is checked for each match. f[0] passes neither condition and stays
      // as it is.
      eval("transformations sign\n{\n" +
           "   f[_x] :: _x > 0 <-> pos[_x]\n" +
           "   f[_x] :: _x < 0 <-> neg[_x]\n" +
           "   same[_a, _a] <-> one[_a]\n" +
           "}");
      assertEquals("g[pos[1], neg[-2], f[0]]",
                   eval("transformExpression[noEval[g[f[1], f[-2], f[0]]]]"));
      // A pattern name used twice must bind the same expression both times.
      assertEquals("[one[2], same[2, 3]]",
                   eval("transformExpression[noEval[[same[2, 2], same[2, 3]]]]"));
      // A condition that cannot be evaluated is reported and leaves the expression as it is.
      String out = printed("r = transformExpression[noEval[f[\"s\"]]]");
      assertTrue(out, out.contains("Exception when evaluating condition in rule."));
      assertEquals("f[s]", eval("r"));
   }

   @Test
   public void constrainedAndFunctionPatterns() throws Exception
   {
      eval("transformations dims\n{\n" +
           "   h[_x is length] <-> len[_x]\n" +
           "   h[_x is time] <-> tm[_x]\n" +
           "   wrap[_f[_x]] <-> [_f, _x]\n" +
           "}");
      // Without noEval the arguments are evaluated to quantities first, and the constraint selects
      // by dimension. Mass matches no rule.
      assertEquals("[tm[3 s (time)], len[1 m (length)], h[2 kg (mass)]]",
                   eval("transformExpression[[h[3 s], h[1 m], h[2 kg]]]"));
      // A function pattern names the whole call and matches only its number of arguments.
      assertEquals("[[p[2], 2], wrap[p[2, 3]]]",
                   eval("transformExpression[noEval[[wrap[p[2]], wrap[p[2, 3]]]]]"));
   }

   @Test
   public void rulesApplyUntilNothingMatchesAndGroupsAreRedefined() throws Exception
   {
      eval("transformations chain\n{\n   f[_x] <-> g[_x]\n   g[_x] <-> h[_x]\n}");
      // f becomes g and then h, because rules are applied again until none matches. k has no rule
      // and stays.
      assertEquals("k[h[1]]", eval("transformExpression[noEval[k[f[1]]]]"));
      // The trace lists the expression after each rewrite, starting with the original.
      assertEquals("[f[1], g[1], h[1]]", eval("transformExpressionTrace[noEval[f[1]]]"));
      // Defining the group again drops its earlier rules.
      eval("transformations chain\n{\n   f[_x] <-> m[_x]\n}");
      // The g rule went with the old group, so g stays and only f is rewritten.
      assertEquals("g[m[1]]", eval("transformExpression[noEval[g[f[1]]]]"));
   }

   @Test
   public void functionPatternNameBindsOneCall() throws Exception
   {
      eval("transformations fp\n{\n   both[_f[_x], _f[_y]] <-> one[_f]\n}");
      // _f binds a whole call, so both arguments must be the same call. p[2] and q[3] differ.
      assertEquals("[one[p[2]], both[p[2], q[3]]]",
                   eval("transformExpression[noEval[[both[p[2], p[2]], both[p[2], q[3]]]]]"));
   }
}
