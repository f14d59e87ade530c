package calrira.expr;

/**
 * An expression interface representing a substitution.
 *
 *
 */
public interface SubstitutionExpression extends Expression {

    /**
     * This is the type name for substitutions.
     */
    public static final String SUBSTITUTION_NAME = "Substitution";

    /**
     * Returns the part of the substitution which is matched.
     * @return the substitution's match part.
     */
    public org.apache.oro.text.regex.Pattern getSubstitutionUnit();


    /**
     * Returns the part of the substitution which replaces the match.
     * @return the substitution's replacement part.
     */
    public org.apache.oro.text.regex.Substitution getSubstitutionValue();


    /**
     * Returns the index of this substitution.
     * @return the substitution index.
     */
    public int getSubstitutionIndex();


    /**
     * Returns whether the substitution is complete.
     * @return true if the substitution is complete.
     */
    public boolean isSubstitutionComplete();
}
