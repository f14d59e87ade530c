package calrira.expr;

import calrira.rewrite.Context;

/**
 * The " === " operator. It holds its two sides as given.
 */
public class SolveExpression implements Expression, OperatorExpression {
   public final static String NAME = "Solve";

   private Expression left;
   private Expression right;

   public SolveExpression(Expression l, Expression r) {
      left = l;
      right = r;
   }

   /** True for the doubled prefix form, "=== === x". */
   private boolean doubled = false;

   /**
    * The prefix form, "=== x" (doubled is false) or "=== === x" (doubled is
    * true): the variable alone, with no right side (null value).
    */
   public SolveExpression(Expression variable, boolean doubled) {
      this(variable, NullValue.NULL);
      this.doubled = doubled;
   }

   /** Returns true if this was written with the doubled prefix, "=== === x". */
   public boolean isDoubled() {
      return doubled;
   }

   /**
    * Neither side is evaluated, so the equation stays symbolic.
    */
   public Expression evaluate(Environment env) throws ExpressionException {
      return this;
   }

   /** {@inheritDoc} */
   public int getArgumentCount() {
      return 2;
   }

   /** {@inheritDoc} */
   public Expression getArgument(int num) throws ArgumentIndexException {
      if (num == 0)
         return left;
      else if (num == 1)
         return right;
      else
         throw new ArgumentIndexException("SolveExpression: bad child " + num, this);
   }

   public boolean isConstant() {
      return false;
   }

   /** {@inheritDoc} */
   public boolean matches(Expression other, Context context, Environment env, boolean undoBindings) {
      if (this == other)
         return true;

      if (other instanceof SolveExpression) {
         SolveExpression sother = (SolveExpression) other;
         if (doubled != sother.doubled)
            return false;

         int mark = 0;
         // With undoBindings, the context is restored to this mark whether the match succeeds or
         // fails. No bindings made while comparing the two sides survive the call.
         if (undoBindings) mark = context.saveMark();

         try {
         return left.matches(sother.left, context, env, undoBindings) &&
                right.matches(sother.right, context, env, undoBindings);
         } finally {
            if (undoBindings) context.restoreMark(mark);
         }
      } else {
         return false;
      }
   }

   /** {@inheritDoc} */
   public String getOperatorName() {
      return NAME;
   }

   /** {@inheritDoc} */
   public String getSymbol() {
      return " === ";
   }

   /** {@inheritDoc} */
   public int getPrecedence() {
      return 40;
   }

   /** {@inheritDoc} */
   public int getAssociativity() {
      return -1;
   }
   

}
