package calrira.rewrite;

/** This is the abstract interface for patterns used in
 *  transformations.
 */
public interface Pattern {

    /** Precedence values for patterns.
     */
    public final static int PREC_ATOM = 30;	 		// Atom, e.g., anything or function
    /**
     * Higher values bind looser; atoms are lowest.
     */
    public final static int PREC_CONSTRAINED = 500; 	// Constrained pattern
    public final static int PREC_COMPOSITE = 1000;

    /** Return the precedence of this pattern
     * 	from the values listed above.
     */
    public int precedence();

    /** Return the name of this pattern, which it is bound to when
     *  matching.  getName() may return null for unnamed patterns.
     */
    public String getName();

}
