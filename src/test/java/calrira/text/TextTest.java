package calrira.text;

import static org.junit.Assert.assertEquals;

import calrira.errors.CalriraEvaluationException;
import calrira.parser.Calrira;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Regular expressions through the interpreter: %r/pattern/flags matched with =~ gives the list of
 * its groups, %s/pattern/replacement/flags replaces in the variable it is matched against, and
 * the text builtins that escape, normalize and segment strings.
 */
public class TextTest
{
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

   @Test
   public void matchGivesGroups() throws Exception
   {
      assertEquals("[abc, 123]", eval("\"abc123def\" =~ %r/([a-z]+)(\\d+)/"));
      assertEquals("123", eval("[w, n] = \"abc123def\" =~ %r/([a-z]+)(\\d+)/; n"));
      // A match without groups is an empty list, no match is undef, and an optional group that
      // took no part is undef in its place.
      assertEquals("[]", eval("\"Hello\" =~ %r/ell/"));
      assertEquals("undef", eval("\"Hello\" =~ %r/z/"));
      assertEquals("[undef, abc]", eval("\"abc\" =~ %r/(x)?(abc)/"));
      // Modifiers reach the compiler: i ignores case, x allows spaces; g collects every match.
      assertEquals("[Hello]", eval("\"Hello\" =~ %r/(hello)/i"));
      assertEquals("[[1], [22]]", eval("\"a1b22\" =~ %r/(\\d+)/g"));
      assertEquals("[ab]", eval("\"ab\" =~ %r/(a b)/x"));
   }

   @Test
   public void substitutionReplacesInVariable() throws Exception
   {
      assertEquals("hell0 world", eval("s = \"hello world\"; s =~ %s/o/0/; s"));
      assertEquals("hell0 w0rld", eval("s = \"hello world\"; s =~ %s/o/0/g; s"));
      assertEquals("ba", eval("s = \"ab\"; s =~ %s/(a)(b)/$2$1/; s"));
      assertEquals("a/b", eval("s = \"a.b\"; s =~ %s/\\./\\//g; s"));
      // With e the replacement, groups filled in, is evaluated as an expression.
      assertEquals("a11b12", eval("y = 10; s = \"a1b2\"; s =~ %s/(\\d)/$1 + y/ge; s"));
      // The builtins build the same values as the literals.
      assertEquals("[12]", eval("\"ab12\" =~ regex[\"(\\\\d+)\"]"));
      assertEquals("bbb", eval("s = \"aaa\"; s =~ subst[\"a\", \"b\", \"g\"]; s"));
   }

   @Test
   public void escapingBuiltinsWorkOnStringsAndLists() throws Exception
   {
      assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;&#39;", eval("escapeXML[\"<a href=\\\"x\\\">&'\"]"));
      assertEquals("[&lt;, &gt;]", eval("escapeXML[[\"<\", \">\"]]"));
      assertEquals("x\\u00e9\\u20ac", eval("escapeUnicode[\"x\u00e9\u20ac\"]"));
      assertEquals("\u00fc\ud83d\ude00", eval("unescapeUnicode[\"\\\\u00fc\\\\u{1F600}\"]"));
   }

   @Test
   public void normalizationAndGraphemes() throws Exception
   {
      assertEquals("1", eval("length[normalizeUnicode[\"e\u0301\", \"NFC\"]]"));
      assertEquals("2", eval("length[normalizeUnicode[\"\u00e9\", \"NFD\"]]"));
      // A combining accent, a skin-toned emoji, a family joined by ZWJ and two flags each make
      // one grapheme; CR LF is one too.
      assertEquals("[e\u0301, x, \ud83d\udc4d\ud83c\udffd]", eval("graphemeList[\"e\u0301x\ud83d\udc4d\ud83c\udffd\"]"));
      assertEquals("1", eval("length[graphemeList[\"\ud83d\udc68\u200d\ud83d\udc69\u200d\ud83d\udc67\"]]"));
      assertEquals("2", eval("length[graphemeList[\"\ud83c\uddfa\ud83c\uddf8\ud83c\uddec\ud83c\udde7\"]]"));
      assertEquals("3", eval("length[graphemeList[\"a\\r\\nb\"]]"));
   }
}
