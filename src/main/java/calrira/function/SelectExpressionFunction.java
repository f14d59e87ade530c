/*
 * Lazily filters an enumerable source by applying a function to each element, and yields the
 * elements whose condition result equals keepMatches. getEnumeration wraps a fresh enumeration of
 * the source in ExpressionFilterEnumeration, which builds its own argument frame. An optional
 * extra argument is fixed in the last frame slot, and each element fills the leading slots before
 * the function is applied through the environment's function manager. The enumerator disposes its
 * source once the source is exhausted.
 */
package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.EnumerableExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionEnumerator;
import calrira.expr.ExpressionException;
import calrira.expr.NullValue;
import calrira.expr.ConditionEvaluator;
import calrira.expr.ReadOnlyException;
import calrira.expr.TerminalExpression;
import calrira.rewrite.Context;

/**
 *  A function that selects from a list (or list-like object) all the elements 
 *  for which a function returns true (or false).
 */
public class SelectExpressionFunction extends TerminalExpression implements EnumerableExpression {
    private EnumerableExpression source;
    private Expression argument;
    private boolean keepMatches;
    private FunctionDefinition function;
    private int argCount;
    private BasicListExpression argumentFrame;
 
    public SelectExpressionFunction(EnumerableExpression source, FunctionDefinition expression, 
                                    Expression argument, boolean keepMatches, Environment env) {
        this.source = source;
        this.function = expression;

        // The frame has one slot per function parameter. When an extra argument is given, it takes
        // the last slot and argCount drops by one. For example, arity 2 with an argument leaves
        // one slot for list elements.
        this.argCount = expression.getArity();
        this.argumentFrame = new BasicListExpression(this.argCount);
        try {
            if (argument != null) {
                argumentFrame.setElement(this.argCount - 1, argument, env);
                --this.argCount;
            }
        } catch(ReadOnlyException e) {
            env.outputln("SelectExpressionFunction constructor: got unexpected CannotAssignException\n  " + e);
        }
        this.argument = argument;
        this.keepMatches = keepMatches;
    }

    /**
     * Each call starts a new pass over the source with its own frame, so separate enumerations do
     * not share argument slots.
     */
    public ExpressionEnumerator getEnumeration(Environment env)
        throws ExpressionException {
        return new ExpressionFilterEnumeration(source.getEnumeration(env), env);
    }

    public SelectExpressionFunction simplify(Environment env) {
        return this;
    }

    public boolean isConstant() {
        return false;
    }
    
    public boolean matches(Expression pattern, Context m,
        Environment env, boolean undoBindings) {

      return pattern == this;
    }

    public String getOperatorName() {
        return "Enumeration";
    }
    
    public Expression evaluate(Environment env) throws ExpressionException {
        return simplify(env);
    }

    private class ExpressionFilterEnumeration implements ExpressionEnumerator {
        private ExpressionEnumerator source;
        private BasicListExpression frame;
        private int frameSize;

        public ExpressionFilterEnumeration(ExpressionEnumerator source, Environment env) {
            this.source = source;
            
            // Same layout as the outer frame: arity 3 with a fixed argument gives frameSize 2,
            // with slot 2 holding the argument.
            this.frameSize = function.getArity();
            this.frame = new BasicListExpression(frameSize);
            try {
                if (argument != null) {
                    frame.setElement(frameSize - 1, argument, env);
                    --frameSize;
                }
            } catch(ReadOnlyException e) {
                env.outputln("SelectExpressionFunction.FunctionEnumeration: got unexpected CannotAssignException\n  " + e);
            }   
        }

        public Expression getNext(Environment env) 
            throws ExpressionException {
            // A null source means this enumeration has already finished and released its source.
            if (source == null) return null;
            Expression e;
            int argCount;
            while ((e = source.getNext(env)) != null) {
                //Fill the argument frame from this element, padding missing arguments with null

                if (e instanceof ArrayExpression && frameSize != 1) {
                    // When more than one slot is free, an array element is spread across them. For
                    // example, a 1-item element with frameSize 2 fills slot 0 and sets slot 1 to
                    // NullValue, and items beyond frameSize are ignored. Otherwise the whole
                    // element goes into slot 0.
                    argCount = e.getArgumentCount();
                    for (int i = 0; i < frameSize && i < argCount; ++i) frame.setElement(i, e.getArgument(i), env);
                    for (int i = argCount; i < frameSize; ++i) frame.setElement(i, NullValue.INSTANCE, env);
                } else {
                    frame.setElement(0, e, env);
                }

                FunctionRegistry manager = env.getFunctionManager();
                // The same frame object is reused for every element, so each application sees the
                // values written just above.
                Expression fnResult = manager.applyFunction(function, env, frame, false, null, false);
                
                boolean matched = ConditionEvaluator.evaluateCondition(env, fnResult);
                
                // With keepMatches true this acts as select; with false it yields the elements
                // whose condition fails, as remove does.
                if (matched == keepMatches)
                  return e;
            }
            // On exhaustion the source is disposed once and cleared, so later calls return null
            // straight away.
            source.dispose();
            source = null;
            return null;
        }


        public void dispose() {
            if (source != null) {
                source.dispose();
                source = null;
            }
        }

    }
}
