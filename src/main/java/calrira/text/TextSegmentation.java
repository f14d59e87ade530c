package calrira.text;

import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringExpression;

import java.text.BreakIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits text into user-perceived characters (grapheme clusters), words,
 * sentences and line-break segments, following the Unicode segmentation
 * rules as implemented by the JDK.  Each list holds consecutive pieces of
 * the string, so joining a list gives back the original string.
 */
public class TextSegmentation {

  /** Matches one extended grapheme cluster. */
  private static final Pattern GRAPHEME = Pattern.compile("\\X");

  private TextSegmentation() {
  }

  /**
   * Returns the number of grapheme clusters in the string; for example, "e"
   * followed by a combining accent counts as 1.
   */
  public static long graphemeLength(String s, Environment env) {
    // A long count of \X matches. An empty string gives 0, and "e" plus a combining accent gives 1
    // where length() gives 2.
    long count = 0;
    Matcher m = GRAPHEME.matcher(s);
    while (m.find())
      count++;
    return count;
  }

  /** Returns the grapheme clusters of the string as a list of strings. */
  public static Expression graphemeList(String s) {
    // The string's length in chars is an upper bound on the number of clusters.
    BasicListExpression result = new BasicListExpression(s.length());
    Matcher m = GRAPHEME.matcher(s);
    while (m.find())
      result.addChild(new StringExpression(m.group()));
    return result;
  }

  /**
   * Returns the string split at word boundaries; words, runs of spaces and
   * punctuation are separate elements.
   */
  public static Expression wordList(String s) {
    return segment(s, BreakIterator.getWordInstance());
  }

  /** Returns the string split into sentences, each with its trailing spaces. */
  public static Expression sentenceList(String s) {
    return segment(s, BreakIterator.getSentenceInstance());
  }

  /**
   * Returns the string split at the places where a line may be broken; each
   * element keeps its trailing spaces.
   */
  public static Expression lineBreakList(String s) {
    return segment(s, BreakIterator.getLineInstance());
  }

  /** Splits the string at every boundary the iterator finds. */
  private static Expression segment(String s, BreakIterator it) {
    // A string with no boundaries after the first gives an empty list.
    BasicListExpression result = new BasicListExpression(1);
    it.setText(s);

    int start = it.first();
    // Each piece runs from one boundary to the next, so together the pieces cover the whole string
    // with no gaps.
    for (int end = it.next(); end != BreakIterator.DONE; start = end, end = it.next())
      result.addChild(new StringExpression(s.substring(start, end)));

    return result;
  }
}
