package calrira.expr;

import calrira.security.ResourceLoader;
import calrira.security.WebUserPolicy;
import calrira.rewrite.Context;

/**
 * Represents an Expression for evaluating a block of expressions dynamically.
 */
public class EvalExpression extends NonterminalExpression {
    /**
     *  Name of the eval function.
     */
    public final static String EVAL_NAME = "eval";

    /**
     *  If true, errors raised while evaluating are rethrown; otherwise
     *  NullValue.INSTANCE is substituted for the failing part.
     */
    private boolean evaluateInnerLists;

    /**
     * If true, a new context frame is added while the body is evaluated.
     */
    private boolean restoreContext;

    /**
     * Creates an EvalExpression given a child expression.
     * @param code The child expression.  If it is an array expression,
     *        only its first child is used.
     * @param evaluateInnerLists If true, then errors raised while evaluating
     *        are rethrown.  If false, NullValue.INSTANCE is substituted.
     * @param restoreContext If true, then a new context frame is added
     *        while the body is evaluated.
     */
    public EvalExpression( Expression code, boolean evaluateInnerLists,
                           boolean restoreContext ) {
        super(1);
        this.evaluateInnerLists = evaluateInnerLists;
        this.restoreContext = restoreContext;

        // Only the first element of an array argument is kept; an empty array adds no child and
        // prints a message.
        if (code instanceof ArrayExpression) {
            try {
                addChild( code.getArgument(0));
            }
            catch( ArgumentIndexException aie) {
                System.out.println("Cannot construct EvalExpression with empty list");
            }
        }
        else
            addChild(code);

  }

    public Expression evaluate(Environment env) throws ExpressionException {

        Expression e = getArgument(0);

        // The child is evaluated first, so eval receives the value the code produces, such as a
        // string, not the source expression.
        Expression arg = e.evaluate(env);

        return evaluateArgs( arg, env, evaluateInnerLists, restoreContext );
   }

    /**
     * Given a piece of code, evaluate it as a piece of Calrira code, running
     * in a sandboxed environment.
     *
     * If evaluateInnerLists is false, then: if any error occurs when running inner code,
     *      then the value NullValue.INSTANCE is substituted, and the error is
     *      suppressed.  E.g. if someone is running eval[[1,x,5]] with x not defined
     *      (undefined variable), then Null is substituted for the x.
     * If evaluateInnerLists is true, then: any exception which occurs while running
     *      the code snippet is re-thrown.
     */
    private static Expression evaluateArgs(Expression arg, Environment env,
                                           boolean evaluateInnerLists,
                                           boolean restoreContext) 
                  throws ExpressionException 
    {

        // The old security helper is saved so the finally block can restore it after the
        // restricted policy is in force, even if evaluation throws.
        ResourceLoader oldHelper = env.getSecurityHelper();

        try {
            // Restrict what the evaluated code may do.
            env.setSecurityHelper( WebUserPolicy.INSTANCE );

            // The context frame added here is removed in the finally block, so the counts stay
            // balanced.
            if (restoreContext) {
                env.addContextFrame(new ContextFrame(), true);
            }

              
            if (arg instanceof StatementList) {
                return evaluateChild(arg, env, evaluateInnerLists);
            } else {
                try {
                    if (arg instanceof ArrayExpression) {
                        // Send back the same list, in the case of eval[[1,2,3]]
                        ArrayExpression ae = (ArrayExpression) arg;
                        int count = ae.getArgumentCount();
  
                        // Array elements are evaluated one by one; with evaluateInnerLists false,
                        // a failing element becomes null and the result keeps the same length.
                        NonterminalExpression result = new BasicListExpression(count);
  
                        for (int i = 0; i < count; i++) {
                            try {
                                result
                                    .addChild(evaluateChild(ae.getArgument(i),
                                                  env, evaluateInnerLists));
                            } catch (ExpressionException ee) {
                                if (evaluateInnerLists) {
                                    throw ee;
                                } else {
                                    // Substitute a null value for failing parts.
                                    result.addChild(NullValue.INSTANCE);
                                }
                            }
                        }
                        return result;
                    } else {
                        return evaluateChild(arg, env, evaluateInnerLists);
                    }
                } catch (ArgumentIndexException aie) {
                    env.outputln("EvalExpression.evaluate: invalid child:\n  " 
                        + aie.toString());
                    // A bad child index is reported and the argument is returned unevaluated.
                    return arg; // Return the original argument
                }
            }
        } finally {
            
            env.setSecurityHelper( oldHelper );
            if (restoreContext) {
                env.removeContextFrame();
            }
        }
    }


    /**
     * Evaluates a single child.  A string is parsed and evaluated in the
     * environment.  If throwErrors is false, failures yield NullValue.INSTANCE.
     */
    private static Expression evaluateChild(Expression arg, Environment env,
            boolean throwErrors) throws ExpressionException {
      try {
        if (arg instanceof StringValue) {
          // If this is just a string, evaluate it in the current environment.
          String s = ((StringValue)arg).getString();
          if (s == null) {
            // treat a null string as void.
            return VoidExpression.INSTANCE;
          } else {
            // A string is parsed as code and evaluated in the current environment.
            return env.eval(s).evaluate(env);
          }
        } else
          return arg.evaluate(env);
      } catch (ExpressionException ee) {
        if (throwErrors) {
          throw ee;
        } else {
          // Skip any failing parts of eval list if we're not
          // throwing errors. This will return a null value.
          return NullValue.INSTANCE;
        }
      } catch (Throwable t) {
        // If it's a stack overflow error or really nasty bug we should catch it here and
        // not crash the whole interpreter.
        return NullValue.INSTANCE;
      }
    }

    public boolean isConstant() {
        return false;
    }

    public boolean matches(Expression in, Context context,
                           Environment env,
                           boolean undoBindings) 
    {
        if (this == in)
            return true;

        if (in instanceof EvalExpression) {
            return childrenEqual(in, context, env, undoBindings);
        }

        return false;
    }

    public String getOperatorName() {
        return EVAL_NAME;
    }
}
