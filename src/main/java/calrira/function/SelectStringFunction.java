/*
 * Lazily filters an enumerable source of strings by whether each contains a fixed substring, and
 * yields those whose result equals keepMatching. getEnumeration wraps a fresh enumeration of the
 * source in StringFilterEnumeration. Its getNext delegates to nextMatching, which disposes the
 * source when it runs out.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EnumerableExpression;
import calrira.expr.Expression;
import calrira.expr.ExpressionEnumerator;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.expr.TerminalExpression;
import calrira.rewrite.Context;
import calrira.text.TextUtils;

/**
 *  A function that selects from a list (or list-like object) the strings that 
 *  contain (or do not contain) a fixed string.
 */
public class SelectStringFunction extends TerminalExpression implements EnumerableExpression {
    private EnumerableExpression source;
    private String substring;
    private Expression argument;
    /**
     * Package-visible; the inner enumeration compares each containment result against it.
     */
    boolean keepMatching;
    
    public SelectStringFunction(EnumerableExpression source, String substring, Expression argument, boolean keepMatching) {
        this.source = source;
        this.substring = substring;
        this.argument = argument;
        this.keepMatching = keepMatching;
    }

    public ExpressionEnumerator getEnumeration(Environment env) 
        throws ExpressionException {
        return new StringFilterEnumeration(source.getEnumeration(env));
    }

    /**
     * Returns itself, so evaluation keeps the lazy filter rather than producing a list.
     */
    public SelectStringFunction simplify(Environment env) {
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

    private class StringFilterEnumeration implements ExpressionEnumerator {
        private ExpressionEnumerator source;

        public StringFilterEnumeration(ExpressionEnumerator source) {
            this.source = source;
        }

        public StringValue nextMatching(Environment env) 
            throws ExpressionException {
            if (source == null) return null;
            Expression e;
            while ((e = source.getNext(env)) != null) {
                // A non-string element stops the enumeration with a conversion error.
                if (! (e instanceof StringValue) ) throw new ConversionException(
                    "List element in select[list, enumerator] is not a string: " + env.format(e), e);
                String s = ((StringValue)e).getName();
                // A non-negative index from TextUtils.indexOfFrom, searching from offset 0, counts
                // as containing the substring.
                boolean matched = TextUtils.indexOfFrom(s, substring, 0) >= 0;
                // Unlike the pattern filter, this returns a new StringExpression holding the text
                // rather than the original element.
                if (matched == keepMatching)
                  return new StringExpression(s);
            }
            // Once exhausted, the source is disposed and cleared, so repeated calls return null.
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

        public Expression getNext(Environment env) 
            throws ExpressionException {
            return nextMatching(env);
        }
    }
    
}
