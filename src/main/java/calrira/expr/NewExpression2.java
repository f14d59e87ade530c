/*
 * Builds an expression that creates an object of a named class when it is evaluated. The class
 * name is kept both as a field and as a SymbolExpression child, and the two-argument constructor
 * adds an argument array as a second child. Evaluation hands the name and the evaluated arguments
 * to the environment's object manager. A null result from that dispatch becomes a
 * ConstructorException that lists the arguments.
 */
package calrira.expr;

import calrira.rewrite.Context;
import calrira.userclass.ConstructorException;

public class NewExpression2 extends NonterminalExpression {
   public final static String NAME = "new";

   private String objectName;

   public NewExpression2(String aObjectName) {
      super(1);
      objectName = aObjectName;
      SymbolExpression name = new SymbolExpression(objectName);
      addChild(name);
   }

   public NewExpression2(String aObjectName, ArrayExpression aArrayExpression) {
      super(2);
      objectName = aObjectName;
      SymbolExpression name = new SymbolExpression(objectName);
      addChild(name);
      addChild(aArrayExpression);
   }

   public boolean isConstant() {
      return false;
   }


   public Expression evaluate(Environment env) throws ExpressionException {
      Expression args;

      // Only the two-argument constructor adds an argument child; without it, dispatch gets null
      // args and the error message shows [] instead.
      if (getArgumentCount() >= 2)
         args = getArgument(1).evaluate(env);
      else
         args = null;

      calrira.userclass.MethodRegistry manager = env.getObjectManager();
      Expression result = manager.dispatch(objectName, args, env);

      if (result == null) {
         StringBuffer message = new StringBuffer("Could not construct object: "
              + objectName);
         if (args != null) {
            message.append(env.format(args));
         } else {
            message.append("[]");
         }
         message.append("\n  No matching constructor.");
         throw new ConstructorException(new String(message), this);
      }
      return result;

   }

   /** {@inheritDoc} */
   public boolean matches(Expression other, Context context, Environment env, boolean undoBindings) {
      // Matches nothing but itself, so two separately built new expressions never match each other
      // during rewriting.
      return this == other;
   }

   /** {@inheritDoc} */
   public String getOperatorName() {
      return NAME;
   }

}
