/*
 * Evaluates its single child only after consulting the environment's security helper, and turns
 * failures into values rather than exceptions. The constructor unwraps an array argument to its
 * first element. At evaluation time the child is evaluated once. An array result is then evaluated
 * element by element into a new list, and any other result goes to evaluateQuietly, which parses
 * and runs strings and turns any thrown error into NullValue.
 */
package calrira.expr;

import calrira.rewrite.Context;

/**
 * Evaluates its argument after enabling the unsafe capabilities of the
 * environment's security helper.
 *
 */
public class UnsafeEvalExpression extends NonterminalExpression {
    public static final String FUNCTION_NAME = "unsafeEval";

    public UnsafeEvalExpression(Expression expr) {
        super(1);
        // For an array argument only its first element becomes the child, and the rest are
        // dropped.
        if (expr instanceof ArrayExpression) {
            try {
                addChild(expr.getArgument(0));
            } catch (ArgumentIndexException aie) {
                // With an empty array no child is added, and only a message is printed.
                System.out.println("Cannot construct UnsafeEvalExpression with empty list");
            }
        } else {
            addChild(expr);
        }
    }

    public Expression evaluate(Environment env) throws ExpressionException {
        // The check runs before anything is evaluated, including the child itself.
        env.getSecurityHelper().checkUnsafeEval();
        try {
            // An array argument has each of its elements evaluated separately,
            // with a failing element replaced by a null value.
            Expression arg0 = getArgument(0).evaluate(env);
            // Checked before the array case, so a statement list runs as one unit rather than
            // element by element.
            if (arg0 instanceof StatementList)
                return evaluateQuietly(arg0, env);

            if (arg0 instanceof ArrayExpression) {
              ArrayExpression unevaluatedArray = (ArrayExpression) arg0;
              int count = unevaluatedArray.getArgumentCount();
              // Each element's result, or NullValue on failure, fills one slot, so the list has
              // the same count as the array.
              NonterminalExpression q = new BasicListExpression(count);

              for (int i = 0; i < count; i++) {
                  try {
                      q.addChild(evaluateQuietly(unevaluatedArray.getArgument(i),env));
                  } catch (ExpressionException ee) {
                      q.addChild(NullValue.INSTANCE);
                  }
              }
              return q;
            }

            return evaluateQuietly(arg0, env);
        } catch (ArgumentIndexException e) {
            // An index error is printed, and the expression itself is returned unevaluated.
            env.outputln(e.toString());
            return this;
        }
    }

    public boolean isConstant() {
        return false;
    }

    public boolean matches(Expression expr, Context context, Environment env,
            boolean undoBindings) {
        if (this == expr)
          return true;
      
        if (expr instanceof UnsafeEvalExpression) {
          return childrenEqual(expr, context, env, undoBindings);
        } else
          return false;      
    }

    /**
     * Evaluates an expression, or parses and evaluates a string, returning a null
     * value if anything is thrown.
     */
    private static Expression evaluateQuietly(Expression toEval, Environment env) throws ExpressionException {
        try {
            if (toEval instanceof StringValue) {
                String proc = ((StringValue) toEval).getString();
                // A null string yields VoidExpression rather than NullValue.
                if (proc == null)
                    return VoidExpression.INSTANCE;
                else
                    return env.eval(proc).evaluate(env);
            } else
                return toEval.evaluate(env);
        } catch (ExpressionException e) {
            return NullValue.INSTANCE;
        } catch (Throwable t) {
            return NullValue.INSTANCE;
        }
    }


    public String getOperatorName() {
        return FUNCTION_NAME;
    }
}
