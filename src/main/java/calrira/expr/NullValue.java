package calrira.expr;

/**
 * NullValue represents the undefined value, "undef".  There is only
 * one instance of this class.
 */

public class NullValue extends TerminalExpression implements HashingExpression {

	/**
	 * The private constructor keeps INSTANCE the only object, which identity equality relies on.
	 */
	private NullValue() {
	}
			
  /**
   * Always returns true; there's only one instance of this class
   * and it's immutable.
   */
  public boolean isConstant() { return true; }

  /**
   * Returns this constant.
   *
   * @param env is the Environment in which to evaluate the Constant.  This
   * argument is ignored.
   * @return this
   * @exception ExpressionException if there is a problem evaluating the results
   */
  public Expression evaluate(Environment env) throws ExpressionException {
	  return this;
  }

  /**
   * Test two expressions for this expression for semantic equivalence.
   * @param e the other expression to test for equivalence
   * @param context the list of expressions bound equivalence identifiers
   * @param env the Environment to evaluate the expressions in
   * @param undoBindings if true, bindings made during the match are undone afterwards.
   * @return true if they're the same, false otherwise
   */
  public boolean matches(Expression e, calrira.rewrite.Context context, Environment env, boolean undoBindings) {
    // This is an identity match, like equals.
    return this == e;
  }
    

  /**
   * The operator name for this operator.
   */
  public String getOperatorName() { return NAME; }

  public static final String NAME = "undef";


  public static final NullValue INSTANCE = new NullValue();

  /** Another name for the only instance. */
  public static final NullValue NULL = INSTANCE;

  /** There's only one of these */ 
  public int hashCode() {
	// A fixed hash suits equals, which holds only for the single instance.
	return 51478935;
  }


  public boolean equals(Object o) {
	  return (this == o);
  }
  
  /**
   * Does nothing.
   */
  public void reset() {}

}
