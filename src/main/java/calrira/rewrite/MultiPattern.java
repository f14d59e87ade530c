package calrira.rewrite;

import calrira.expr.ArgumentIndexException;
import calrira.expr.Assignable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.NonterminalExpression;
import calrira.expr.ReadOnlyException;
import calrira.expr.Rewritable;
import calrira.format.FormatOptions;

/** This expression represents a pattern made of two sub-patterns,
 *  an AnythingPattern and another pattern.
 */
public class MultiPattern extends NonterminalExpression implements Pattern,
                                                                   Rewritable, Assignable {
  public final static String TYPE_NAME = "MultiPattern";

  /** Create a multi-pattern
   *  @param object The named pattern
   *  @param pattern The other pattern
   */
  public static MultiPattern create( AnythingPattern object,
                                     Expression pattern ) {
    // Only an AnythingPattern can be the first child, as the constructor is private.
    return new MultiPattern(object, pattern);
  }

  /** Construct a multi-pattern
   *  @param object The named pattern
   *  @param pattern The other pattern
   */
  private MultiPattern( Expression object, Expression pattern ) {
    // Call the constructor for our nonterminal parent
    super( 2 );

    addChild( object );
    addChild( pattern  );
  }

  public int precedence() {
    return PREC_ATOM;
  }

  /** A MultiPattern is a compound expression; it can't evaluate
   *  itself directly.
   */
  public Expression evaluate( Environment env ) {
    env.outputln("Unexpected eval of MultiPattern.");
    return this;
  }

  /** A MultiPattern is not constant. */
  public boolean isConstant() {
    return false;
  }

  /**
   * Matches only another MultiPattern whose two children match in turn.
   */
  public boolean matches( Expression e, Context mcState, Environment env, boolean undoBindings ) {
    if (this == e) {
      return true;
    }
    if (e instanceof MultiPattern) {
      return childrenEqual( e, mcState, env, undoBindings );
    } else {
      return false;
    }
  }

  /** The name of this operator. */
  public String getOperatorName() {
    return TYPE_NAME;
  }

  /** Return this pattern in calrira format. */
  public String format( Environment env, int caps, FormatOptions options ) {
      StringBuffer sb = new StringBuffer("MULTIPATTERN");

      int max = getArgumentCount();
      try {
          for( int i=0; i<max; i++ ) {
              sb.append(":"+env.format( getArgument(i), caps, options ));
          }
      } catch (ArgumentIndexException ue) {
          System.err.println("Unexpected InvalidChildException in MultiPattern.toString:\n  "+ue);
      }

      return sb.toString();
  }

  public String getName() {
      return null;
  }

  public void assign( Expression e, Environment env )
      throws ReadOnlyException {
    // Patterns are never assignment targets.
    throw new ReadOnlyException("Cannot assign to "+env.format(this), this);
  }

}
