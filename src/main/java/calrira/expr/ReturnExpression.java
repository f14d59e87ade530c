package calrira.expr;

import calrira.rewrite.Context;

/**
 * Evaluating a return never yields a value: it always throws ReturnOutsideFunctionException, which
 * carries the returned result.
 */
public class ReturnExpression implements Expression {
   public static final String RETURN_KEYWORD = "return";

   public static final ReturnExpression INSTANCE = new ReturnExpression();


   /**
    * The expression defining the return value of this expression, or null
    * if no return value was specified.
    */
   private Expression value;

   /**
    * This is the exception that will be thrown whenever return is used without
    * an expression.
    */
   private ReturnOutsideFunctionException returnSignal;

   /**
    * Used only for the shared bare-return INSTANCE. Its payload is always VoidExpression, so one
    * exception is built here and rethrown on every evaluation.
    */
   private ReturnExpression() {
      value = null;
      returnSignal = new ReturnOutsideFunctionException(this, VoidExpression.INSTANCE);
   }

   public ReturnExpression(Expression expr) {
      value = expr;
      returnSignal = null;
   }

   /** {@inheritDoc} */
   public boolean matches(Expression other, Context context, Environment env, boolean undoBindings) {
      // Matches by identity only, so two returns of equal values do not match.
      return this == other;
   }

   /** {@inheritDoc} */
   public Expression evaluate(Environment env) throws ExpressionException {
      if (value == null)
	 throw returnSignal;

      throw new ReturnOutsideFunctionException(this, value.evaluate(env));
   }

   /** {@inheritDoc} */
   public String getOperatorName() {
      return RETURN_KEYWORD;
   }

   /** {@inheritDoc} */
   public int getArgumentCount() {
      return 1;
   }

   /** {@inheritDoc} */
   public Expression getArgument(int which) throws ArgumentIndexException {
      // The argument count is always 1, so a bare return reports VoidExpression as argument 0.
      if (which == 0)
	 return value == null ? VoidExpression.INSTANCE : value;
      else
	 throw new ArgumentIndexException("ReturnExpression.getChild:  " +
                                          "Requested invalid child " + which +
                                          ".", this);
   }


   public boolean isConstant() {
      return false;
   }

}
