package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.GraphicsExpression;
import calrira.expr.TerminalExpression;
import calrira.rewrite.Context;
import calrira.units.UnitValue;

import java.awt.Font;
import java.util.StringTokenizer;

/**
 * A font change in a graphics list: when drawn it sets the renderer's font (family name, style
 * and size) for the text that follows.  It draws nothing itself, so it has no bounds.
 */
public class FontSpec
  extends TerminalExpression
  implements GraphicNode, GraphicsExpression {

  /**
   * Kept as given: no check is made that the name is an installed font family.
   */
  private final String name;
  private final int style;
  private final UnitValue size;

  /**
   * @param name  the font family name, such as "Serif" or "SansSerif"
   * @param style a java.awt.Font style: PLAIN, BOLD, ITALIC or BOLD|ITALIC
   * @param size  the font size, in units of length or in points
   */
  public FontSpec(String name, int style, UnitValue size) {
    this.name = name;
    this.style = style;
    this.size = size;
  }

  /**
   * Turns a style name into a java.awt.Font style: "plain", "bold", "italic", or both of the
   * last two ("bold italic", "bold,italic", "bolditalic"), in any case.  Words other than these
   * add nothing, so an unknown name gives the plain style.
   */
  public static int parseStyle(String s) {
    // Lowercasing first is what makes every comparison below ignore case.
    String lower = s.toLowerCase();
    // The joined forms are checked whole because the tokenizer would see "bolditalic" as one
    // unknown word and give the plain style.
    if (lower.equals("bolditalic") || lower.equals("italicbold"))
      return Font.BOLD | Font.ITALIC;

    int result = Font.PLAIN;
    // Space, comma, plus, bar, hyphen and underscore all separate words, so "Bold+Italic" and
    // "bold_italic" both give BOLD|ITALIC; a repeated word just sets the same bit again.
    StringTokenizer st = new StringTokenizer(lower, " ,+|-_");
    while (st.hasMoreTokens()) {
      String word = st.nextToken();
      if (word.equals("bold"))
        result |= Font.BOLD;
      else if (word.equals("italic") || word.equals("oblique"))
        result |= Font.ITALIC;
    }
    return result;
  }

  public String getFontName() { return name; }
  public int getStyle() { return style; }
  public UnitValue getSize() { return size; }

  /**
   * Null rather than an empty box, since a font change takes up no space.
   */
  public BoundingBox getBounds() { return null; }

  public void draw2(Renderer r) {
    r.setFont(name, style, size);
  }

  public GraphicNode getGraphics() { return this; }

  public Expression evaluate(Environment env) { return this; }
  public boolean isConstant() { return true; }
  public String getName() { return EXPRESSION_NAME; }
  public String getOperatorName() { return EXPRESSION_NAME; }

  public boolean matches(Expression other, Context context, Environment env, boolean undoBindings) {
    if (other == this)
      return true;
    if (!(other instanceof FontSpec))
      return false;
    FontSpec f = (FontSpec) other;
    // Specs match by value: two built from the same name, style and size match even when they are
    // different objects.
    return name.equals(f.name) && style == f.style && size.equals(f.size);
  }

  private static final String EXPRESSION_NAME = "FontChangeExpression";
}
