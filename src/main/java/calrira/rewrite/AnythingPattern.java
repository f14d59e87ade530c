package calrira.rewrite;

import calrira.expr.Assignable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ReadOnlyException;
import calrira.expr.Rewritable;
import calrira.expr.TerminalExpression;
import calrira.format.FormatOptions;

import java.util.Hashtable;

/** This is the pattern matching any expression.
 *
 *  For constrained matches, see the ConstrainedPattern class.
 */
public class AnythingPattern extends TerminalExpression implements Pattern,
                                                                   Rewritable, Assignable {

  /** We keep a cache of all of the named instances of this class, so
   * we only have to create one instance for each name.
   */
  private final static Hashtable /* of String -> AnythingPattern */ cache = new Hashtable();

  private final static boolean DEBUG = false;

  private boolean refuseAny=false;

  public final static String TYPE_NAME = "Anything";

  /** The name of this pattern */
  private String name;

  /** Get or create an AnythingPattern expression object with the specified
   * name.
   * @param name The name of this pattern, e.g., n for _n.
   */
  public static AnythingPattern getInstance( String name ) {
      // Instances are shared per name, so setRefuseAny on one changes every pattern of that name;
      // a null name throws from the Hashtable.
      AnythingPattern a = (AnythingPattern) cache.get( name );
      if (a == null) {
          a = new AnythingPattern(name);
          cache.put(name, a);
      }
      return a;
  }

  /** Construct an anything pattern
   */
  private AnythingPattern( String name ) {
      if (name != null && name.length() > 0) {
          this.name = name;		// Don't intern
      } else this.name = null;
  }

  /** If true, this pattern refuses to match arbitrary expressions. */
  public void setRefuseAny(boolean b) {
    refuseAny = b;
  }

  public String getName() {
      return name;
  }

  public int precedence() {
      return PREC_ATOM;
  }

  /** An AnythingPattern can't evaluate itself directly.
   */
  public Expression evaluate( Environment env ) {
      env.outputln("Unexpected eval of AnythingPattern.");
      return this;
  }

  /** An AnythingPattern is not constant. */
  public boolean isConstant() {
      return false;
  }

  public boolean matches( Expression e, Context mcState, Environment env, boolean undoBindings ) {
    if (this == e) {
      return true;
    }

    if (e instanceof AnythingPattern &&
        this.name != null) {
        // Two anything patterns match only if their names are equal; an unnamed one only matches
        // itself.
        if (this.name.equals( ((Pattern) e).getName())) {
            return true;
        } else {
            return false;
        }
    }

    // Checked after the pattern-to-pattern cases, so a refusing pattern still matches a pattern of
    // the same name.
    if (refuseAny) return false;

    if (this.name != null) {
        Expression binding = mcState.getBinding(this.name);
        if (binding != null) {
            // We found a binding -- match against that instead...
            return e.matches( binding, mcState, env, undoBindings );
        } else {
            // This is a free match.  Associate the two.
            mcState.putBinding(this.name, e );
        }
    }

    return true;
  }

  /** The name of this operator. */
  public String getOperatorName() {
    return TYPE_NAME;
  }


  /** Return this pattern in calrira format. */
  public String format( Environment env, int caps, FormatOptions options ) {
      if (name == null)
          return "UNNAMED_PATTERN";
      else return "_"+name;
  }

  public void assign( Expression e, Environment env )
      throws ReadOnlyException {
    throw new ReadOnlyException("Cannot assign to "+env.format(this), this);
  }

}
