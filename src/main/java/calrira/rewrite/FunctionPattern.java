package calrira.rewrite;

import calrira.function.FunctionCall;
import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.Rewritable;
import calrira.expr.StringExpression;
import calrira.format.FormatOptions;

/** A pattern that matches a function call by its name and the
 *  patterns of its arguments.
 */
public class FunctionPattern implements Expression, Pattern, Rewritable {

  public final static String TYPE_NAME = "FunctionPattern";

  /** The name of this function */
  private String name;

  private StringExpression headPattern;

  private ArrayExpression childPatterns;

  private static final boolean DEBUG = false;

  /** Construct a function pattern
   *  @param fname The name of this function.  If it's null or empty,
   *               the pattern has no name.
   *  @param cpatterns The patterns for the arguments.
   */
  public FunctionPattern( String fname, ArrayExpression cpatterns ) {
    // The head pattern below is built from fname even when name is null.
    if (fname != null && fname.length() > 0) {
      name = fname;		// Don't intern
    } else name = null;
    childPatterns = cpatterns;

    headPattern = new StringExpression(fname);
  }

  public String getName() {
    return name;
  }

  public int precedence() {
    return PREC_ATOM;
  }

  /** A FunctionPattern can't evaluate itself directly.
   */
  public Expression evaluate( Environment env ) {
      env.outputln("Unexpected eval of FunctionPattern.");
      return this;
  }

  /** A FunctionPattern is not constant. */
  public boolean isConstant() {
    return false;
  }

  public boolean matches( Expression e,
                          Context cx,
                          Environment env,
                          boolean undoBindings ) {
    // Two function patterns with the same name match when their argument patterns match; an
    // unnamed pattern only matches itself.
    if (this == e) {
      return true;
    }
    
    if (e instanceof FunctionPattern && name != null) {
      FunctionPattern that = (FunctionPattern) e;
      if (this.name.equals( that.getName()))
        return childPatterns.matches( that.childPatterns,
                                      cx, env,
                                      undoBindings );
      else return false;
    } else if (e instanceof FunctionCall) {
      try {
        // An unnamed function pattern never matches a function call.
        if (name == null) return false;
        Expression binding = cx.getBinding(this.name);

        int max = getArgumentCount();
        // Argument counts include the head at index 0, so both sides must have the same number of
        // arguments.
        if (max != e.getArgumentCount()) return false;

        // Assume that it's a match, but if any of the arguments don't
        // match, set to false and we'll back out.
        boolean isMatch = true;

        // With undoBindings, the bindings made here are undone
        // afterwards.
        int mark = 0;
        if (undoBindings) {
          mark = cx.markBindings();
        }

        try {
          // The call is bound under the pattern's name if the name is not bound yet; otherwise e
          // must match the existing binding.
          if (binding == null) {
            cx.putBinding(name, e);
          } else if (!e.matches(binding, cx, env, undoBindings)) {
            return false;
          }
          // Index 0 is the head and is skipped; only the arguments after it are matched.
          for( int i=1; i<max; i++ ) {
            if (!getArgument(i).matches( e.getArgument(i), cx,
                                         env, undoBindings )) {
              isMatch = false;
              break;
            }
          }

          if (isMatch) {
            // On a match the new bindings are committed to the current level, though the finally
            // block still rolls back when undoBindings is true.
            cx.saveBindings();
          }
          return isMatch;
        } finally {
          // Reset the bindings
          if (undoBindings) cx.resetBindings( mark );
        }
      } catch (ArgumentIndexException aie) {
        System.out.println("FunctionPattern: unexpected InvalidChildException\n  "+aie );
        return false;
      }
    }

    return false;
  }

  /** The name of this operator. */
  public String getOperatorName() {
    return TYPE_NAME;
  }

  /** The number of children for this expression. */
  public int getArgumentCount() {
    // Return the number of child patterns plus one (the head
    // pattern holding the name).
    return childPatterns.getArgumentCount() + 1;
  }

  /** Get the specified child of this expression. */
  public Expression getArgument(int index) throws ArgumentIndexException {
    // Index 0 is the head name pattern; later indices shift down by one into the child patterns.
    if (index == 0) return headPattern;
    else return childPatterns.getArgument( index-1 );
  }

  /** Return this pattern in calrira format. */
  public String format( Environment env, int caps, FormatOptions options ) {
      if (name == null)
          return "PATTERN:";
      else return "PATTERN:_"+name;
  }

}
