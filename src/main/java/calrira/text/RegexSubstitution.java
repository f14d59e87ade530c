package calrira.text;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.expr.SubstitutionExpression;
import calrira.expr.NonterminalExpression;
import calrira.rewrite.Context;

/**
 * An Expression to represent a substitution.  
 * This will always have two
 * children:  The first corresponds to the regular expression that will
 * be applied and the second corresponds to the replacement string.
 * There can be an optional third child corresponding to the modifiers,
 * which are parsed into compile flags and options.
 * <p>
 *
 * There are two constructors for this class:  One with a modifier
 * string and one without it.
 */
public class RegexSubstitution extends NonterminalExpression implements SubstitutionExpression {
  
  /**
   * The shared static cache holds 100 entries and is used by all instances, so identical patterns
   * across substitutions share one compiled form.
   */
  private static org.apache.oro.text.PatternCacheLRU   patternCache = new org.apache.oro.text.PatternCacheLRU( 100 );
  private org.apache.oro.text.regex.Pattern        pattern;
  private org.apache.oro.text.regex.Substitution        replacement;
  private int                numSubstitutions;

  private boolean  evalEnabled;



  public RegexSubstitution(String re, String val) {
    super(2);

    this.addChild(new StringExpression(re));
    this.addChild(new StringExpression(val));

    // One substitution is the default set by both constructors. Only the "g" modifier changes
    // it, to all of them.
    numSubstitutions = 1;
    evalEnabled = false;
    pattern = patternCache.getPattern( re );
    replacement = new org.apache.oro.text.regex.Perl5Substitution( val );
  }

  public RegexSubstitution(String re, String val, String modifiers) {
    super(3);

    this.addChild(new StringExpression(re));
    this.addChild(new StringExpression(val));
    this.addChild(new StringExpression(modifiers));

    numSubstitutions = 1;
    evalEnabled = false;

    // parseModifiers must run before the replacement is chosen, because it is what sets
    // evalEnabled.
    pattern = patternCache.getPattern( re, parseModifiers( modifiers ) );

    if ( evalEnabled )
      replacement = new EvaluatingSubstitution( val );
    else 
      replacement = new org.apache.oro.text.regex.Perl5Substitution( val );
  }



  public org.apache.oro.text.regex.Pattern getSubstitutionUnit() {
    return pattern;
  }


  public org.apache.oro.text.regex.Substitution getSubstitutionValue() {
    return replacement;
  }


  public int getSubstitutionIndex() {
    return numSubstitutions;
  }

  
  public Expression evaluate(Environment env) throws ExpressionException {
    // Evaluating returns the same object, since the pattern and replacement are fixed when it is
    // constructed.
    return this;
  }


  public boolean isConstant() {
    return true;
  }


  /**
   * parseModifiers() parses the modifier string and 
   * returns the compilation options for the regular expression.
   * The "e" and "g" modifiers set the eval flag and the number of substitutions.
   */
  private int parseModifiers( String modifiers )
  {
    String modifierChar;
    int len = modifiers.length();

    // Base compile flags, always set.
    int compilerFlags = org.apache.oro.text.regex.Perl5Compiler.READ_ONLY_MASK;

    for ( int i = 0; i < len; i++ ) {
      modifierChar = modifiers.substring( i, i + 1 );

      if ( modifierChar.equals( "i" ) )
        compilerFlags |= org.apache.oro.text.regex.Perl5Compiler.CASE_INSENSITIVE_MASK;
      else if ( modifierChar.equals( "x" ) )
        compilerFlags |= org.apache.oro.text.regex.Perl5Compiler.EXTENDED_MASK;
      else if ( modifierChar.equals( "e" ) )
        evalEnabled = true;
      else if ( modifierChar.equals( "g" ) )
        numSubstitutions = org.apache.oro.text.regex.Util.SUBSTITUTE_ALL;
      else if ( modifierChar.equals( "s" ) )
        compilerFlags |= org.apache.oro.text.regex.Perl5Compiler.SINGLELINE_MASK;
      else if ( modifierChar.equals( "m" ) )
        compilerFlags |= org.apache.oro.text.regex.Perl5Compiler.MULTILINE_MASK;
      else
        System.out.println( "Unknown regex modifier '" + modifierChar + "'" );

    }

    return compilerFlags;
  }
  
  
  public String getOperatorName() {
    return "Substitution";
  }


  public boolean matches(Expression expr, Context context,
                         Environment env, boolean undoBindings) {
    // Only the identical object matches. Two substitutions built from the same text do not.
    if (this == expr)
      return true;

    return false;
  }
  
  
  public boolean isSubstitutionComplete() {
    return evalEnabled;
  }
}
