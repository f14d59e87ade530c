/*
 * Holds a function name paired with its argument array, and renders it as the name followed by the
 * argument count in brackets, for example name[2 arguments].
 */
package calrira.function;

import calrira.expr.ArrayExpression;

/**
 * A function name together with its arguments.
 */
public class Definition {
    private String name;
    private ArrayExpression arguments;

    public Definition(String name, ArrayExpression args) {
        this.name = name;
        this.arguments = args;
    }


    public String getName() {
        return this.name;
    }

    public ArrayExpression getArguments() {
        return this.arguments;
    }


    /**
     * Only the argument count is printed, not the arguments themselves.
     */
    public String toString() {
        StringBuffer b = new StringBuffer(name + "[");
        b.append(arguments.getArgumentCount() + " arguments");
        b.append("]");
        return new String(b);
    }

}
