package calrira.text;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NonterminalExpression;
import calrira.expr.RegexpExpression;
import calrira.expr.StringExpression;
import calrira.rewrite.Context;

import org.apache.oro.text.regex.Pattern;

/**
 * A regular expression value, written %r/pattern/ or %r/pattern/modifiers.
 * The first child is the pattern text and the optional second child the
 * modifier string.  The pattern is compiled once, with Perl 5 syntax, when
 * the value is constructed.
 * <p>
 * Modifiers: "g" gives every successive match, "i" matches
 * case-insensitively, "x" allows whitespace and comments in the pattern,
 * "s" lets "." match newlines and "m" makes "^" and "$" match at line ends.
 */
public class RegexValue extends NonterminalExpression implements RegexpExpression {

  /** Compiled patterns shared by all regular expression values. */
  private static org.apache.oro.text.PatternCacheLRU patternCache = new org.apache.oro.text.PatternCacheLRU( 100 );

  private Pattern pattern;

  private boolean global;


  public RegexValue(String re) {
    super(1);

    this.addChild(new StringExpression(re));
    global = false;
    pattern = compilePattern( re );
  }


  public RegexValue(String re, String modifiers) {
    super(2);

    this.addChild(new StringExpression(re));
    this.addChild(new StringExpression(modifiers));

    global = false;
    pattern = patternCache.getPattern( re, parseModifiers( modifiers ) );
  }


  /**
   * Compiles the pattern with the default options.  A malformed pattern
   * throws org.apache.oro.text.MalformedCachePatternException.
   */
  public static Pattern compilePattern(String re) {
    return patternCache.getPattern( re );
  }


  public Pattern getPattern() {
    return pattern;
  }


  /** True if the "g" modifier was given. */
  public boolean isGlobal() {
    return global;
  }


  public Expression evaluate(Environment env) throws ExpressionException {
    // The pattern is fixed when the value is constructed.
    return this;
  }


  public boolean isConstant() {
    return true;
  }


  public String getOperatorName() {
    return NAME;
  }


  public boolean matches(Expression expr, Context context,
                         Environment env, boolean undoBindings) {
    if (this == expr)
      return true;

    // Two values written with the same pattern and modifiers match.
    if (expr instanceof RegexValue)
      return childrenEqual(expr, context, env, undoBindings);

    return false;
  }


  /**
   * Parses the modifier string into the compile options for the pattern and
   * the global flag.
   */
  private int parseModifiers( String modifiers )
  {
    int compilerFlags = org.apache.oro.text.regex.Perl5Compiler.READ_ONLY_MASK;
    int len = modifiers.length();

    for ( int i = 0; i < len; i++ ) {
      char c = modifiers.charAt( i );

      if ( c == 'i' ) {
        compilerFlags |= org.apache.oro.text.regex.Perl5Compiler.CASE_INSENSITIVE_MASK;
      } else if ( c == 'g' )
        global = true;
      else if ( c == 'x' )
        compilerFlags |= org.apache.oro.text.regex.Perl5Compiler.EXTENDED_MASK;
      else if ( c == 's' )
        compilerFlags |= org.apache.oro.text.regex.Perl5Compiler.SINGLELINE_MASK;
      else if ( c == 'm' )
        compilerFlags |= org.apache.oro.text.regex.Perl5Compiler.MULTILINE_MASK;
      else
        System.out.println( "Unknown regex modifier '" + c + "'" );
    }

    return compilerFlags;
  }
}
