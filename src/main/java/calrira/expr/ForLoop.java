package calrira.expr;

import calrira.rewrite.Context;

/**
 * A loop over the elements of an enumerating expression:
 *
 * <pre>  for x = list
 *     body</pre>
 *
 * The loop variable may be a single symbol or a list of symbols, which is
 * then assigned element by element from each value.  The loop variables
 * are local to the loop.  A {@code next} continues with the next element
 * and a {@code break} leaves the loop; a labelled next or break applies to
 * the loop with that label.  The children are the variable(s), the
 * enumeration, the body, and the label (when there is one).
 */
public class ForLoop extends NonterminalExpression {

    /**
     * Returned by getOperatorName as the type name of every for loop.
     */
    public static final String TYPE_NAME = "for";

    /** The variable, or list of variables, assigned on each pass. */
    private Assignable variable;

    /** The label of this loop, or null. */
    private String label;


    /**
     * Creates a loop with a list of loop variables.
     *
     * @param variables the loop variables; each value is assigned to them
     *   element by element.
     * @param enumeration the expression whose elements are looped over.
     * @param body the body evaluated for each element.
     * @param label the label of the loop, or null.
     */
    public ForLoop(BasicListExpression variables, Expression enumeration, Expression body,
                   String label) {
        // The list of variables is passed on as an Assignable, so each value is spread over the
        // listed variables.
        this((Assignable) variables, enumeration, body, label);
    }


    /**
     * Creates a loop with a single loop variable.
     *
     * @param variable the name of the loop variable.
     * @param enumeration the expression whose elements are looped over.
     * @param body the body evaluated for each element.
     * @param label the label of the loop, or null.
     */
    public ForLoop(String variable, Expression enumeration, Expression body, String label) {
        this(new SymbolExpression(variable), enumeration, body, label);
    }


    private ForLoop(Assignable variable, Expression enumeration, Expression body, String label) {
        // Child positions: 0 variable(s), 1 enumeration, 2 body, 3 the label when given; evaluate
        // reads children 1 and 2 by position.
        super((label == null) ? 3 : 4);

        addChild(variable);
        addChild(enumeration);
        addChild(body);
        if (label != null)
            addChild(new StringExpression(label));

        // Kept as an Assignable field too, so evaluate can assign without casting child 0.
        this.variable = variable;
        this.label = label;
    }


    /** Returns the label of this loop, or null. */
    public String getLabel() {
        return label;
    }


    /**
     * Runs the body once for each element of the enumeration.
     *
     * @return VoidExpression.INSTANCE
     * @exception ExpressionException if the right-hand side cannot be
     *   enumerated, or the body raises an error.
     */
    public Expression evaluate(Environment env) throws ExpressionException {
        // Only the enumeration is evaluated here; the body is evaluated anew on each pass.
        Expression list = getArgument(1).evaluate(env);
        Expression body = getArgument(2);

        if (!(list instanceof EnumerableExpression))
            throw new ConversionException("For loop: right-hand side is not an " +
                                          "enumerating expression: " + env.format(list), this);

        // The frame is pushed just before the try and popped in finally, so loop variables go away
        // on normal exit, break or error.
        ContextFrame frame = new ContextFrame();
        env.addContextFrame(frame, false);
        ExpressionEnumerator enumerator = null;

        try {
            // Declaring in the new frame before the first assign makes assign write the loop's own
            // variables, not outer ones of the same name.
            declareVariables(frame, variable, env);

            enumerator = ((EnumerableExpression) list).getEnumeration(env);

            Expression value;
            // A null from getNext ends the loop; an empty enumeration runs the body zero times.
            while ((value = enumerator.getNext(env)) != null) {
                variable.assign(value, env);

                try {
                    body.evaluate(env);
                } catch (NextException ne) {
                    // A next for another loop is passed on to it.
                    String l = ne.getLabel();
                    // An unlabelled next, or one carrying this loop's label, moves on to the next
                    // element.
                    if (l != null && !l.equals(label))
                        throw ne;
                } catch (BreakException be) {
                    // A break for another loop is passed on to it.
                    String l = be.getLabel();
                    if (l != null && !l.equals(label))
                        throw be;
                    // Returning here still runs the finally block, which disposes the enumerator
                    // and pops the frame.
                    return VoidExpression.INSTANCE;
                }
            }
        } finally {
            // enumerator is still null if getEnumeration threw, and then there is nothing to
            // dispose.
            if (enumerator != null)
                enumerator.dispose();
            env.removeContextFrame();
        }

        return VoidExpression.INSTANCE;
    }


    /**
     * Declares the loop variables in the loop's own frame, so that they do
     * not change variables of the same name outside the loop.
     */
    private static void declareVariables(ContextFrame frame, Expression var, Environment env)
        throws ExpressionException {
        if (var instanceof SymbolExpression) {
            String name = ((SymbolExpression) var).getSymbolName();
            // Each loop variable holds NullValue until its first assignment.
            frame.declareVariable(name, null, NullValue.INSTANCE, env);
        } else if (var instanceof ArrayExpression) {
            int count = var.getArgumentCount();
            for (int i = 0; i < count; i++)
                declareVariables(frame, var.getArgument(i), env);
        }
    }


    /** A loop is never constant. */
    public boolean isConstant() {
        return false;
    }


    /** A loop matches only itself. */
    public boolean matches(Expression expr, Context context, Environment env,
                           boolean undoBindings) {
        return this == expr;
    }


    public String getOperatorName() {
        return TYPE_NAME;
    }
}
