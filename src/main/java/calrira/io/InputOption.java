/*
 * Turns an expression into a pair of formatted strings: for an array, its first two elements
 * become first and second, and either stays null when the array is shorter; any other value is
 * formatted into first alone, leaving second null.
 */
package calrira.io;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;

public class InputOption {
    public String first = null;
    public String second = null;


    public InputOption(Expression x, Environment env) {
        if (x instanceof ArrayExpression) {
            ArrayExpression a = (ArrayExpression) x;
            int children = a.getArgumentCount();
            try {
                if (children > 0)
                    this.first = env.format(a.getArgument(0));

                if (children > 1)
                    this.second = env.format(a.getArgument(1));
            } catch (ArgumentIndexException ch) {
                // *** This should never occur, since we're enumerating the children
            }
        } else {
            this.first = env.format(x);
        }
    }
}
