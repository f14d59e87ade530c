package calrira.expr;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The operators of boolean algebra: their names, symbols, precedence and
 * the number of operands they take.  Each operator is a single instance, so
 * operators are compared by identity.
 */
public final class LogicalOperator {

    /** The operators by name, lower-case. */
    private static final Hashtable byName = new Hashtable();

    /** The operator names in the order of declaration. */
    private static final Vector names = new Vector();

    /**
     * Static fields are set up in textual order, so byName and names must stay above these
     * constants; otherwise the constructors would hit null tables.
     */
    public static final LogicalOperator AND =
        new LogicalOperator(BooleanAlgebraExpression.TYPE_AND, "and", "&&", -1, 0, true, 200);

    /**
     * A leftOperands of 1 marks nor, nand and implies as binary operators that are not
     * associative; only implies is also not symmetric.
     */
    public static final LogicalOperator NOR =
        new LogicalOperator(BooleanAlgebraExpression.TYPE_NOR, "nor", null, 1, 0, true, 100);

    public static final LogicalOperator XOR =
        new LogicalOperator(BooleanAlgebraExpression.TYPE_XOR, "xor", null, -1, 0, true, 200);

    public static final LogicalOperator NOT =
        new LogicalOperator(BooleanAlgebraExpression.TYPE_NOT, "not", "!", 0, 1, false, 250);

    public static final LogicalOperator OR =
        new LogicalOperator(BooleanAlgebraExpression.TYPE_OR, "or", "||", -1, 0, true, 200);

    public static final LogicalOperator NAND =
        new LogicalOperator(BooleanAlgebraExpression.TYPE_NAND, "nand", null, 1, 0, true, 100);

    public static final LogicalOperator IMPLIES =
        new LogicalOperator(BooleanAlgebraExpression.TYPE_IMPLIES, "implies", null, 1, 0, false, 100);


    private final int id;
    private final String name;
    private final String altSymbol;
    private final int leftOperands;
    private final int rightOperands;
    private final boolean symmetric;
    private final int precedence;


    /**
     * @param id one of the BooleanAlgebraExpression.TYPE_ constants.
     * @param name the name, which is also the symbol written in programs.
     * @param altSymbol another symbol for the operator, or null.
     * @param leftOperands the number of operands to the left of the
     *   symbol; negative for an associative operator taking any number.
     * @param rightOperands 1 for a prefix operator, 0 otherwise.
     * @param symmetric true if the order of the operands does not matter.
     * @param precedence the precedence used when formatting.
     */
    private LogicalOperator(int id, String name, String altSymbol, int leftOperands,
                            int rightOperands, boolean symmetric, int precedence) {
        this.id = id;
        this.name = name;
        this.altSymbol = altSymbol;
        this.leftOperands = leftOperands;
        this.rightOperands = rightOperands;
        this.symmetric = symmetric;
        this.precedence = precedence;

        // names gets only the main names in declaration order (and, nor, xor, not, or, nand,
        // implies); byName also maps the other symbols.
        byName.put(name, this);
        names.addElement(name);
        // A later operator with the same name or symbol would replace the earlier one in byName.
        if (altSymbol != null)
            byName.put(altSymbol, this);
    }


    /** Returns the operator with the given name or symbol, or null if none. */
    public static LogicalOperator forName(String name) {
        // Needed because Hashtable.get throws NullPointerException on a null key.
        if (name == null)
            return null;
        // The exact lookup comes first so symbols such as "&&" are found as given; the lower-cased
        // retry lets "AND" find and.
        LogicalOperator op = (LogicalOperator) byName.get(name);
        if (op == null)
            op = (LogicalOperator) byName.get(name.toLowerCase());
        return op;
    }


    /** Returns an enumeration of the operator names (Strings). */
    public static Enumeration names() {
        return names.elements();
    }


    /** Returns the BooleanAlgebraExpression.TYPE_ constant of this operator. */
    public int getId() {
        return id;
    }


    /** Returns the name of this operator, e.g. "and". */
    public String getName() {
        return name;
    }


    /** Returns the symbol with the spacing used between operands. */
    public String getSpacedSymbol() {
        // Only a prefix operator (no left operands, one right: not) gets a trailing space only, as
        // in "not x"; all others are spaced on both sides, as in "x and y".
        if (rightOperands > 0 && leftOperands == 0)
            return name + " ";
        return " " + name + " ";
    }


    /** Returns the other symbol of this operator, or the name if none. */
    public String getAltSymbol() {
        // nor, xor, nand and implies have no other symbol, so their name is returned.
        return (altSymbol != null) ? altSymbol : name;
    }


    /**
     * Returns the number of operands to the left; negative for an
     * associative operator that takes any number of operands.
     */
    public int getLeftOperands() {
        return leftOperands;
    }


    /** Returns the number of operands to the right of a prefix operator. */
    public int getRightOperands() {
        return rightOperands;
    }


    /** Returns true if the order of operands does not matter. */
    public boolean isSymmetric() {
        return symmetric;
    }


    /** Returns the precedence of this operator. */
    public int getPrecedence() {
        return precedence;
    }


    public String toString() {
        return name;
    }
}
