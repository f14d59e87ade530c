package calrira.expr;

/**
 * The base class of expressions that have no children: values, symbols and
 * other leaves of the expression tree.
 */
public abstract class TerminalExpression implements Expression {

    /**
     * A terminal expression has no children.
     *
     * @return 0
     */
    public int getArgumentCount() {
        // Any getArgument call on a terminal throws, whatever the index.
        return 0;
    }


    /**
     * A terminal expression has no children, so any index is out of range.
     *
     * @param i the index of the argument requested.
     * @exception ArgumentIndexException always.
     */
    public Expression getArgument(int i) throws ArgumentIndexException {
        // The message names the operator and the index asked for, for example "Terminal expression
        // void has no child 0".
        throw new ArgumentIndexException("Terminal expression " + getOperatorName() +
                                         " has no child " + i, this);
    }
}
