package calrira.expr;

/**
 * Represents an operator with an associated precedence value.  The
 * precedence values are used for parsing and unparsing the operator.
 * They are defined thusly:
<pre>
      highest highest_precedence
        .     very_high_precedence
        .       high_precedence
              above_normal_precedence
              normal_precedence_high
              normal_precedence_mid
              normal_precedence
              below_normal_precedence
        .       low_precedence
        .     very_low_precedence
        .       lower_precedence
        .     lowest_precedence_high
        .     lowest_precedence_mid
      lowest   lowest_precedence
</pre>
 */
public interface OperatorExpression extends Expression {

    /** 
     * A constant indication of non-associativity (for use with
     *  getAssociativity().  
     */
    int NONE = -1;

    /** 
     * A constant indication of left associativity (for use with
     *  getAssociativity().  for binary ops, it can either be ONE or
     *  NONE.
     */
    int ONE = 1;

    /**
     * A constant indicating right associativity
     * getAssociativity().  For unary operators, this means postcedence,
     * or that the operator comes after the argument, as in x!.
     */
    int ZERO = 0;

    /**
     * A constant which is higher than any other precedence level.
     */
    int HIGHEST_PRECEDENCE = 3000;
    
    /**
     * A constant which is very high, but lower than the highest precedence.
     */
    int VERY_HIGH_PRECEDENCE = 2000;

    /**
     * A constant which is high, but lower than very high
     * precedence.
     */
    int HIGH_PRECEDENCE = 1000;
    
    /**
     * Above normal but not as high as HIGH_PRECEDENCE.  
     */
    int ABOVE_NORMAL_PRECEDENCE = 500;

    /**
     * A little higher than regular precedence when parsing injected terms
     */
    int NORMAL_PRECEDENCE_HIGH = 400;

    /**
     * A little higher than regular precedence when parsing injected terms
     */
    int NORMAL_PRECEDENCE_MID = 350;

    /**
     * A constant which is high enough to be the precedence for most
     * things, but lower than those which have special meaning or
     * connection grouping.
     */
    int NORMAL_PRECEDENCE = 300; 

    /**
     * Below normal but not as low as LOW_PRECEDENCE.  
     */
    int BELOW_NORMAL_PRECEDENCE = 200;

    /**
     * A constant which is somewhat lower than most precedences.
     */
    int LOW_PRECEDENCE = 100;
    
    /**
     * A constant which is very low, but lower than the low
     * precedence.  The convert operator "->" has this precedence.
     */
    int VERY_LOW_PRECEDENCE = 50;

    /**
     * A constant which is lower than very low precedence.
     */
    int LOWER_PRECEDENCE = 40;
    
    /**
     * A constant which is lower than LOWER_PRECEDENCE.
     */
    int LOWEST_PRECEDENCE_HIGH = 35;

    /**
     * A constant which is lower than LOWEST_PRECEDENCE_HIGH.  The
     * assignment operator has this precedence.
     */
    int LOWEST_PRECEDENCE_MID = 30;


    /**
     * A constant representing the low value limit for precedence.
     * This should not be used for operators.
     */
    int MIN_VALUE = Integer.MIN_VALUE;


    /** 
     * Gets the symbol which represents this operation.  So, for instance, 
     * plus would be "+".
     */
    String getSymbol();

    /**
     * Gets the associativity of this operator.  One if it is left
     * associative.  Zero if it is right associative.  For unary
     * operators, this could represent postcedence (if the argument
     * follows the operator.
     *
     * @see #ONE
     * @see #ZERO
     */
    int getAssociativity();

    /**
     *  Gets the precedence value as defiend above.
     */
    int getPrecedence();
    
}
