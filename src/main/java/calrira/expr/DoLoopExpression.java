package calrira.expr;

public class DoLoopExpression extends NonterminalExpression {
   public final static String KEYWORD = "do";

   private String label;

   public DoLoopExpression(Expression block, Expression guard) {
      super(2);
      
      addChild(block);
      addChild(guard);
      label = null;
   }

   public DoLoopExpression(Expression block, Expression guard,
                           String label) {
      // Three children only when a label is given; the label's StringExpression is the third
      // child, so child count shows whether the loop is named.
      super(label == null ? 2 : 3);
      
      addChild(block);
      addChild(guard);
      this.label = label;
      if (label != null) {
         addChild(new StringExpression(label));
      }
   }

   /**
    * Evaluates loop structure.
    */
   public Expression evaluate(Environment env)
      throws ExpressionException {

      Expression block;
      Expression guard;

      try {
         block = getArgument(0);
         guard = getArgument(1);
      } catch (ArgumentIndexException aie) {
         throw new ConversionException("DoLoop: bad child", this);
      }

      // The block always runs once before the guard is first checked, as a do-while should.
      do {
         try {
            block.evaluate(env);

         } catch (NextException nex) {
            // An unlabeled next, or one naming this loop, ends only this pass; control falls to
            // the guard check, so a false guard still stops the loop.
            String labelFromException = nex.getLabel();
            if (labelFromException == null || labelFromException.equals(label)) {
               ;  // We continue looping
            } else {
               // A next naming another loop passes out to that enclosing loop.
               throw nex;  // We are not the loop to be exited, rethrow
            }
         } catch (BreakException bex) {
            // An unlabeled break exits the innermost loop; a labeled one exits only the loop with
            // that label.
            String labelFromException = bex.getLabel();

            if (labelFromException != null) {  // It's a named break
               if (labelFromException.equals(label)) {
                  return VoidExpression.INSTANCE;    // We exit the loop and return
               } else {
                  throw bex;  // We're not the loop to exit, rethrow
               }
            }

            // It's an unnamed break exception -- we exit the loop immediately
            return VoidExpression.INSTANCE;
         }

      } while ( ConditionEvaluator.evaluateCondition(env, guard.evaluate(env)) );

      return VoidExpression.INSTANCE;
   }

   /**
    * Returns false.
    */
   public boolean isConstant() {
      return false;
   }


   /**
    * Returns true if "other" is a reference to this object.
    */
   public boolean matches(Expression other,
                          calrira.rewrite.Context context,
                          Environment env,
                          boolean undoBindings) {

      // Loops match only by identity, never structurally.
      return this == other;
   }

   public String getOperatorName() {
      return KEYWORD;
   }
}
