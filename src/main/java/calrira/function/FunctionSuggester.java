/*
 * Builds a text list of functions the user may have meant when a call found no match. suggest runs
 * suggestFrom once over the global functions from the environment's function manager, and again
 * over the context object's methods when one is given. Each pass keeps candidates whose lowercased
 * name equals the call's name, contains it, or is within an edit distance of a third of the longer
 * name. It orders them with SuggestionComparator and returns an indented block, or null when
 * nothing qualifies.
 */
package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.OrderedListExpression;
import calrira.userclass.ObjectValue;
import calrira.text.EditDistance;
import calrira.text.TextUtils;

import java.util.Enumeration;

/**
 * Class that contains the code for suggesting functions that the user may have meant to call.
 */
public class FunctionSuggester {

    /**
     * One shared comparator is enough: it reads the target name and argument count from the
     * context expression passed on each comparison and keeps no state of its own.
     */
    private static final SuggestionComparator comparator = new SuggestionComparator();

    /**
     * Consider a function call that has not been matched and generate a list of suggestions,
     * sorted with the most likely suggestions first.  Returns null if no such
     * suggestions are found.
     */
    public static String suggest(FunctionCall fc, ObjectValue currentContextObject, Environment env) {
        // Generate suggestions for both methods of the current context object (if any) and currently visible global functions

        String functionSuggestions = suggestFrom(fc, env.getFunctionManager().listFunctions(), env);
        String methodSuggestions = null;
        if (currentContextObject != null) {
            try {
              // A failure to list the object's methods is swallowed, so global function
              // suggestions can still be returned.
              methodSuggestions = suggestFrom(fc, currentContextObject.getMethods(env).getFunctions(), env);
            } catch(ExpressionException e) {
           // No method suggestions in this case
            }
        }
        if (functionSuggestions == null && methodSuggestions == null) return null;

        StringBuffer buf = new StringBuffer();

        // Methods are listed first. Each suggestion line already ends in a newline, so the extra
        // newline adds a blank line, and only when a function section follows.
        if (methodSuggestions != null) {
            buf.append("  Methods:\n" + methodSuggestions);
            if (functionSuggestions != null) buf.append("\n");
        }
        if (functionSuggestions != null) buf.append("  Functions:\n" + functionSuggestions);

        return new String(buf);
    }

    private static String suggestFrom(FunctionCall fc, Enumeration functions, Environment env) {
        if (functions == null) return null;

        // Matching ignores case: both the call's name and each candidate name are lowercased.
        String target = fc.getName().toLowerCase();
        int targetLength = TextUtils.codePointLength(target);

        OrderedListExpression suggestions = null;
        FunctionDescriptor fd;
        while (functions.hasMoreElements()) {
            fd = (FunctionDescriptor) functions.nextElement();
            String candidate = fd.getName().toLowerCase();
            int maxlen = Math.max(targetLength, TextUtils.codePointLength(candidate));
            try {
                // Example: for target 'sqr' (length 3), 'sqrt' is kept because it contains the
                // target. For target 'fo' the substring test is skipped because it is shorter than
                // 3, and 'foo' passes only because its edit distance 1 is at most max(2,3)/3 = 1.
                if (candidate.equals(target) || (targetLength >= 3 && candidate.indexOf(target) != -1) ||
                    (EditDistance.distance(target, candidate) <= (double)maxlen / 3.0)) {
                    // The ordered list is created lazily, so a pass with no qualifying candidate
                    // returns null rather than an empty string. The call itself is passed as the
                    // comparator's context.
                    if (suggestions == null) suggestions = new OrderedListExpression(1, comparator, fc);
                    try {
                        suggestions.insertOrdered(fd, env, true);
                    } catch(ExpressionException e) {
                        System.out.println("FunctionSuggester.suggestFunctions:  error inserting " + fd + "\n   " + e);
                    }
                }
            } catch(ConversionException e) {
            }
        }

        if (suggestions == null) return null;

        int count = suggestions.getArgumentCount();
        StringBuffer buf = new StringBuffer();
        // Each suggestion is formatted by the environment and placed on its own indented line.
        try {
            for (int i=0; i < count; ++i) buf.append("   " + env.format(suggestions.getArgument(i)) + "\n");
        } catch(ArgumentIndexException e) {
            env.outputln("FunctionSuggester:  Unexpected InvalidChildException:\n   " + e);
        }
        return new String(buf);
    }


    private static class SuggestionComparator implements Comparer {
        public int compare(Expression a, Expression b, Environment env, Expression context) throws ExpressionException {
            // Candidates are ranked first by edit distance to the call's name, with the smaller
            // distance first.
            FunctionCall fc = (FunctionCall)context;
            String target = fc.getName().toLowerCase();
            String s1 = ((FunctionDescriptor)a).getName().toLowerCase();
            String s2 = ((FunctionDescriptor)b).getName().toLowerCase();

            int s1c = EditDistance.distance(target, s1);
            int s2c = EditDistance.distance(target, s2);
            if (s1c < s2c) return -1;
            if (s1c > s2c) return 1;

            // Ties on distance are broken by how close each candidate's arity is to the call's
            // argument count. For example, for a 2-argument call an arity-2 candidate (difference
            // 0) sorts before an arity-3 one (difference 1). The casts require each descriptor to
            // also be a FunctionDefinition.
            int target_args = fc.getArgumentCount();
            int s1_args = ((FunctionDefinition)a).getArity();
            int s2_args = ((FunctionDefinition)b).getArity();

            int s1a = Math.abs(s1_args - target_args);
            int s2a = Math.abs(s2_args - target_args);

            if (s1a < s2a) return -1;
            if (s1a > s2a) return 1;
            return 0;
        }
    }
}
