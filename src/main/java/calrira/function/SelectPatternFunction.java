/*
 * Lazily filters an enumerable source of strings by a regular expression, and yields each string
 * whose match result equals keepMatches. getEnumeration wraps a fresh enumeration of the source in
 * PatternFilterEnumeration. That enumeration takes the compiled Apache ORO pattern from the
 * RegexpExpression and tests each element with a Perl5Matcher. Its getNext delegates to
 * nextMatching.
 */
package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EnumerableExpression;
import calrira.expr.Expression;
import calrira.expr.ExpressionEnumerator;
import calrira.expr.ExpressionException;
import calrira.expr.RegexpExpression;
import calrira.expr.StringValue;
import calrira.expr.TerminalExpression;
import calrira.rewrite.Context;

/**
 *  A function that selects from a list (or list-like object) the strings that 
 *  match (or do not match) a regular expression.
 */
public class SelectPatternFunction extends TerminalExpression implements EnumerableExpression {
    private EnumerableExpression source;
    private RegexpExpression pattern;
    private Expression argument;
    /**
     * Package-visible; the inner enumeration reads it for each element.
     */
    boolean keepMatches;
    
    public SelectPatternFunction(EnumerableExpression source, RegexpExpression pattern, 
                                Expression argument, boolean keepMatches) {
        this.source = source;
        this.pattern = pattern;
        this.argument = argument;
        this.keepMatches = keepMatches;
    }

    public ExpressionEnumerator getEnumeration(Environment env) 
        throws ExpressionException {
        return new PatternFilterEnumeration(source.getEnumeration(env));
    }
    
    /**
     * Returns itself: filtering happens only when an enumeration is pulled, not when the
     * expression is evaluated.
     */
    public SelectPatternFunction simplify(Environment env) {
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

    private class PatternFilterEnumeration implements ExpressionEnumerator {
        private ExpressionEnumerator source;
        private org.apache.oro.text.regex.Pattern pattern;
        private org.apache.oro.text.regex.Perl5Matcher matcher;


        public PatternFilterEnumeration(ExpressionEnumerator source) {
            this.source = source;
            pattern = SelectPatternFunction.this.pattern.getPattern();
            // Each enumeration gets its own matcher because a Perl5Matcher keeps match state
            // between calls, while the compiled pattern is shared.
            matcher = new org.apache.oro.text.regex.Perl5Matcher();
        }

        public StringValue nextMatching(Environment env) 
            throws ExpressionException {
            if (source == null) return null;
            Expression e;
            while ((e = source.getNext(env)) != null) {
                // A non-string element ends the enumeration with a conversion error instead of
                // being skipped.
                if (! (e instanceof StringValue) ) throw new ConversionException(
                    "List element in select[list, enumerator] is not a string: " + env.format(e), e);
                String s = ((StringValue)e).getName();
                // contains succeeds if the pattern matches anywhere in the string, not only when
                // it matches the whole string.
                boolean matched = (matcher.contains(s, pattern) == true);
                // The original element is returned unchanged.
                if (matched == keepMatches)
                  return (StringValue)e;
            }
            // On exhaustion the source is disposed once and cleared, so further calls return null
            // without touching it.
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
