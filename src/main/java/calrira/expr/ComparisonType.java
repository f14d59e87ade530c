package calrira.expr;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Represents a type of comparison operator, such as ==, !=, <, etc.  As
 * this is a static class, there is only one unique instance of each possible
 * comparison type.  This means that comparisons can be 
 * quickly performed with (==) syntax (such as (ct1 == ComparisonType.EQUAL)).
 * A ComparisonType is a static reference to one of a set of enumerated 
 * comparision operators.
 *
 */
public class ComparisonType {

    /**
     * This Hashtable contains String names (keys) for all of the comparison
     * operators and ComparisonType objects (values) of all of the comparison
     * operators.
     */
    private final static Hashtable OPERATORS_BY_SYMBOL = new Hashtable();

   /**
    * The comparison operator given operands x and y if (x == y)
    */
    public final static ComparisonType EQUAL = 
        new ComparisonType(false, true,  false, "==");

    /**
     * The comparison operator given operands x and y if (x != y)
     */
    public final static ComparisonType NOT_EQUAL = 
        new ComparisonType(true,  false, true,  "!=");

    /**
     * The comparison operator given operands x and y if (x > y)
     */
    public final static ComparisonType GREATER = 
        new ComparisonType(false, false, true,  ">");

    /**
     * The comparison operator given operands x and y if (x >= y)
     */
    public final static ComparisonType GREATER_EQUAL = 
        new ComparisonType(false, true,  true,  ">=");

    /**
     * The comparison operator given operands x and y if (x < y)
     */
    public final static ComparisonType LESS = 
        new ComparisonType(true,  false, false, "<");

    /**
     * The comparison operator given operands x and y if (x <= y)
     */
    public final static ComparisonType LESS_EQUAL = 
        new ComparisonType(true,  true,  false, "<=");

   /**
    * The comparison operator for constant values given operands x and y if (x == y).
    */
    public final static ComparisonType CONSTANT_EQUAL = 
        new ComparisonType(false, true,  false, "CEQ", true, false);

    /**
     * The comparison operator for constant values given operands x and y if (x != y)
     */
    public final static ComparisonType CONSTANT_NOT_EQUAL = 
        new ComparisonType(true,  false, true,  "CNE", true, false);

    /**
     * The comparison operator for constant values given operands x and y if (x > y)
     */
    public final static ComparisonType CONSTANT_GREATER = 
        new ComparisonType(false, false, true,  "CGT", true, false);

    /**
     * The comparison operator for constant values given operands x and y if (x >= y)
     */
    public final static ComparisonType CONSTANT_GREATER_EQUAL = 
        new ComparisonType(false, true,  true,  "CGE", true, false);

    /**
     * The comparison operator for constant values given operands x and y if (x < y)
     */
    public final static ComparisonType CONSTANT_LESS = 
        new ComparisonType(true,  false, false, "CLT", true, false);

    /**
     * The comparison operator for constant values given operands x and y if (x <= y)
     */
    public final static ComparisonType CONSTANT_LESS_EQUAL = 
        new ComparisonType(true,  true,  false, "CLE", true, false);


   /**
    * The comparison operator for pointer values given operands x and y if (x == y).
    */
    public final static ComparisonType IDENTITY_EQUAL = 
        new ComparisonType(false, true,  false, "PEQ", true, true);

    /**
     * The comparison operator for pointer values given operands x and y if (x != y)
     */
    public final static ComparisonType IDENTITY_NOT_EQUAL = 
        new ComparisonType(true,  false, true,  "PNE", true, true);

    /**
     * The comparison operator for pointer values given operands x and y if (x > y)
     */
    public final static ComparisonType IDENTITY_GREATER = 
        new ComparisonType(false, false, true,  "PGT", true, true);

    /**
     * The comparison operator for pointer values given operands x and y if (x >= y)
     */
    public final static ComparisonType IDENTITY_GREATER_EQUAL = 
        new ComparisonType(false, true,  true,  "PGE", true, true);

    /**
     * The comparison operator for pointer values given operands x and y if (x < y)
     */
    public final static ComparisonType IDENTITY_LESS = 
        new ComparisonType(true,  false, false, "PLT", true, true);

    /**
     * The comparison operator for pointer values given operands x and y if (x <= y)
     */
    public final static ComparisonType IDENTITY_LESS_EQUAL = 
        new ComparisonType(true,  true,  false, "PLE", true, true);

    /**
     * Stores the result for the comparison if (x < y)
     */
    private boolean lessResult;

    /**
     * Stores the result for the comparison if (x = y)
     */
    private boolean equalResult;

    /**
     * Stores the result for the comparison if (x > y)
     */
    private boolean greaterResult;

    /**
     * Stores whether this comparison should use constant (value)
     * comparison rather than normal comparison.  That is, whether
     * this is one of the CEQ, CLT, etc. operators vs. the ==, <, etc.
     * operators.
     */
    private boolean isConstantType;

    /**
     * Stores whether this comparison should use pointer (identity)
     * comparison rather than normal comparison.  That is, whether
     * this is one of the PEQ, PLT, etc. operators vs. the ==, <, etc.
     * operators or the CEQ, CLT, etc. operators.
     */
    private boolean isPointerType;

    /**
     * The string for this type, e.g. "==", ">=", or "CEQ".
     */
    private String symbol;
    
    /**
     * Prevent arbitrary construction; construct and return static instances.
     */
    private ComparisonType(boolean less, boolean equal, boolean greater,
                           String sym) {
        // Plain operators are neither constant (value) nor pointer (identity) comparisons.
        this(less, equal, greater, sym, false, false);
    }

    /**
     * Prevent arbitrary construction; construct and return static instances.
     */
    private ComparisonType(boolean less, boolean equal, boolean greater,
                           String sym, boolean constant, boolean pointer) {
        // The three flags give the answer for a compare result of -1, 0 and 1. For example ">=" is
        // (false, true, true), so resultFor(0) and resultFor(1) are true and resultFor(-1) is
        // false.
        lessResult     = less;
        equalResult    = equal;
        greaterResult  = greater;
        symbol         = sym;
        isConstantType = constant;
        isPointerType  = pointer;
        // Each constant registers itself while the static fields initialize. OPERATORS_BY_SYMBOL
        // must stay declared above the constants, or it would still be null when the first
        // constructor runs. A repeated symbol replaces the earlier entry.
        OPERATORS_BY_SYMBOL.put(sym, this);
    }

    
    /**
     * Returns the result of the comparison given by the current object,
     * given the result of a function which compares two objects.  The
     * parameter <code>compareResult</code> should be negative (-1) if
     * the left operand is less than the right operand, 0 if they are
     * equal, and positive (1) if the left operand is greater than the
     * right operand.  This function determines the appropriate result
     * for this comparison from the given <code>compareResult</code>.
     *
     * @param compareResult -1 if x < y, 0 if x == y, and 1 if x > y
     * @return whether the comparison represented by this object
     * is true if compareResult is -1, 0, or 1
     */
    public boolean resultFor(int compareResult) {
        // Only exactly -1, 0 and 1 are accepted. A raw compareTo result such as 5 prints a message
        // and yields false, so callers must reduce their results to the sign first.
        switch (compareResult) {
            case -1: return lessResult;
            case 0:  return equalResult;
            case 1:  return greaterResult;
            default:
                System.out.println("ComparisonType: bad constant "+compareResult);
                return false;
        }
    }
    
    
    /**
     * Returns the symbolic name of this operator used for display, e.g.
     * "==", ">=", etc.
     * @return the string for this operator.
     */
    public String getSymbol() {
        return symbol;
    }
    

    /**
     * Returns whether this comparison should use constant (value)
     * comparison rather than normal comparison.  That is, whether
     * this is one of the CEQ, CLT, etc. operators vs. the ==, <, etc.
     * operators.
     * @return whether this is one of the constant comparison types.
     */
    public boolean isConstantType() {
        return isConstantType;
    }


    /**
     * Returns whether this comparison should use pointer (identity)
     * comparison rather than normal comparison.  That is, whether
     * this is one of the PEQ, PLT, etc. operators vs. the ==, <, etc.
     * operators or the CEQ, CLT, etc. operators
     * @return whether this is one of the pointer comparison types.
     */
    public boolean isPointerType() {
        return isPointerType;
    }



    /**
     * Returns the static instance of the ComparisonType for the given
     * comparison symbol, or null if the symbol is not a comparison
     * symbol.
     * @param symbol the symbolic representation of the comparison
     * @return the ComparisonType for the given symbol
     */
    public static ComparisonType forSymbol(String symbol) {
        // Lookup is by exact, case-sensitive key, so "ceq" does not find CONSTANT_EQUAL.
        return (ComparisonType) OPERATORS_BY_SYMBOL.get(symbol);
    }


    /**
     * Returns an Enumeration of all Strings which are comparison symbols.
     * @return an Enumeration of all comparison Strings.
     */
    public static Enumeration symbols() {
        // Hashtable keys come back in no defined order.
        return OPERATORS_BY_SYMBOL.keys();
    }

}
