package calrira.text;

import calrira.expr.ConversionException;

/**
 * Edit distances between strings, counted in Unicode code points.
 */
public class EditDistance {

  private EditDistance() {
  }

  /**
   * Returns the Levenshtein distance: the least number of single-character
   * insertions, deletions and replacements that turn s1 into s2.
   *
   * @exception ConversionException if a string cannot be read as code points.
   */
  public static int distance(String s1, String s2) throws ConversionException {
    // Code points rather than chars, so a character outside the BMP counts as one edit, not two.
    int[] a = TextUtils.codePoints(s1);
    int[] b = TextUtils.codePoints(s2);

    // Only two rows of the table are kept.
    int[] prev = new int[b.length + 1];
    int[] curr = new int[b.length + 1];

    // Row 0: turning the empty prefix of s1 into j characters of s2 takes j insertions.
    for (int j = 0; j <= b.length; j++)
      prev[j] = j;

    for (int i = 1; i <= a.length; i++) {
      // Column 0: deleting all i characters of s1's prefix.
      curr[0] = i;
      for (int j = 1; j <= b.length; j++) {
        int cost = (a[i-1] == b[j-1]) ? 0 : 1;
        // Deletion, insertion, and replacement (free when the characters are equal). Example:
        // "kitten" to "sitting" gives 3.
        curr[j] = Math.min(Math.min(prev[j] + 1, curr[j-1] + 1), prev[j-1] + cost);
      }
      int[] t = prev;
      prev = curr;
      curr = t;
    }

    // After the last swap, prev holds the final row; when s1 is empty this is just s2's length.
    return prev[b.length];
  }

  /**
   * Returns the Damerau-Levenshtein distance (optimal string alignment):
   * like distance, but swapping two adjacent characters also counts as one
   * edit.
   */
  public static int damerauDistance(String s1, String s2) {
    // Example: "ab" to "ba" gives 1 here, and 2 with distance.
    return damerauDistanceCosts(s1, s2, 1, 1, 1, 1);
  }

  /**
   * Returns the Damerau-Levenshtein distance (optimal string alignment) with
   * the given cost for each kind of edit.
   *
   * @param matchCost the cost of replacing a character with a different one
   * @param e1Cost the cost of deleting a character of s1
   * @param e2Cost the cost of inserting a character of s2
   * @param swapCost the cost of swapping two adjacent characters
   */
  public static int damerauDistanceCosts(String s1, String s2, int matchCost,
                                         int e1Cost, int e2Cost, int swapCost) {
    int[] a = TextUtils.codePoints(s1);
    int[] b = TextUtils.codePoints(s2);

    int[][] d = new int[a.length + 1][b.length + 1];

    // Column 0 costs i deletions and row 0 costs j insertions, each at its own price.
    for (int i = 0; i <= a.length; i++)
      d[i][0] = i * e1Cost;
    for (int j = 0; j <= b.length; j++)
      d[0][j] = j * e2Cost;

    for (int i = 1; i <= a.length; i++) {
      for (int j = 1; j <= b.length; j++) {
        int replace = d[i-1][j-1] + ((a[i-1] == b[j-1]) ? 0 : matchCost);
        int delete = d[i-1][j] + e1Cost;
        int insert = d[i][j-1] + e2Cost;
        int best = Math.min(replace, Math.min(delete, insert));

        // A swap applies only when the two adjacent characters appear crossed and the current pair
        // differs. No span is edited twice (optimal string alignment).
        if (i > 1 && j > 1 && a[i-1] == b[j-2] && a[i-2] == b[j-1] && a[i-1] != b[j-1])
          best = Math.min(best, d[i-2][j-2] + swapCost);

        d[i][j] = best;
      }
    }

    // Uses the full table; memory grows with the product of the two lengths.
    return d[a.length][b.length];
  }
}
