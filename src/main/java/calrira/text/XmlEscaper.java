package calrira.text;

/**
 * Escapes text for use in XML (and SVG or HTML) content and attribute
 * values.
 */
public class XmlEscaper {

  private XmlEscaper() {
  }

  /**
   * Replaces the characters &amp;, &lt;, &gt;, &quot; and &#39; with their
   * entity references.  null gives null.
   */
  public static String escape(String s) {
    if (s == null)
      return null;

    // Stays null while nothing needs escaping, so an input with nothing to escape is returned as
    // the same object.
    StringBuffer sb = null;
    int len = s.length();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      String rep;
      switch (c) {
        case '&':  rep = "&amp;";  break;
        case '<':  rep = "&lt;";   break;
        case '>':  rep = "&gt;";   break;
        case '"':  rep = "&quot;"; break;
        case '\'': rep = "&#39;";  break;
        // Every other character, including non-ASCII, is kept as it is.
        default:   rep = null;
      }

      if (rep != null) {
        // The buffer is made only when the first character needs escaping.
        if (sb == null) {
          sb = new StringBuffer(len + 16);
          // Copies the unescaped prefix before the first special character. Example: "a<b" copies
          // "a", then appends "&lt;".
          sb.append(s, 0, i);
        }
        sb.append(rep);
      } else if (sb != null) {
        sb.append(c);
      }
    }

    // Example: "x" returns "x" itself, and "'" gives "&#39;".
    return (sb == null) ? s : sb.toString();
  }
}
