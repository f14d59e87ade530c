package calrira.expr;

import calrira.rewrite.Context;
import calrira.rewrite.ExpressionConstructors;
import calrira.rewrite.Guard;
import calrira.rewrite.ListUtils;
import java.util.Vector;

public abstract class NonterminalExpression implements Expression {

    private final static boolean DEBUG =  false;
    protected Vector children; // The arguments of this expression


    /**
     * Creates an NonterminalExpression having at least the specified number of
     * children.  Note that the child list will be resized accordingly
     * automatically.
     *
     * @param   arity   The number of children to expect.
     *                  any number less than 1 allocates no children.
     */
    public NonterminalExpression(int arity) {
        super();

        // With arity 0 or less, no child list exists; getArgumentCount then returns 0, and
        // addChild or insertChild creates the list on first use.
        if (arity > 0)
            children = new Vector(arity);
        else
            children = null;
    }


    /**
     * Create a NonterminalExpression that is a shallow copy of the passed
     * NonterminalExpression.
     *
     * @param orig The original NonterminalExpression to make a copy of.
     */
    public NonterminalExpression(NonterminalExpression orig) {
        super();

        if (orig.children == null) {
            children = null;
        } else {
            // This clones the Vector itself, so the copy shares the child expressions but later
            // adds or removes do not affect the original.
            children = (Vector) orig.children.clone();
        }
    }


    /**
     * Create a NonterminalExpression that is a deep or shallow copy of the
     * passed NonterminalExpression to a depth specified by the numLevels
     * parameter.
     *
     * @param orig The original NonterminalExpression to make a copy of.
     * @param numLevels    The number of levels deep to make the copy.  A
     *              negative number makes a deep copy to the leaves, 0 makes
     *              a shallow copy, and positive numbers copy that many
     *              levels deep.
     */
    public NonterminalExpression(NonterminalExpression orig, int numLevels) {
        super();

        int size = 0;
        int newNumLevels = 0;

        if (orig.children == null) {
            children = null;
        } else  {
            if (numLevels == 0) {
                children = (Vector) orig.children.clone();
            } else {
                size = orig.children.size();

                // A negative depth is passed down unchanged, so copying goes all the way to the
                // leaves; a positive depth drops by one per level.
                if (numLevels < 0) {
                    newNumLevels = numLevels;
                } else {
                    newNumLevels = numLevels - 1;
                }

                // Re-create the vector with the same size.
                children = new Vector(size);

                try {
                    for (int i = 0; i < size; i++) {
                        Expression child = orig.getArgument(i);
                        Expression toAdd;
                        // Children that cannot be deep-copied are shared with the original.
                        if (child instanceof DeepCopyable) {
                            toAdd = ((DeepCopyable) child).deepCopy(newNumLevels);
                        } else {
                            toAdd = child;
                        }

                        children.addElement(toAdd);
                    }
                } catch (ArgumentIndexException ice) {
                    System.err.println("NonterminalExpression:  Unexpected InvalidChildException:\n  " + ice);
                }
            }
        }
    }


    /**
     * Append a child to this expression.  This is synchronized for thread-safety.
     *
     * @param child     Child to append
     */
    public synchronized void addChild(Expression child) {
        if (children == null)
            children = new Vector(1);

        children.addElement(child);
    }


    /**
     * Sets the specified child index to the specified expression.
     *
     * @param   i       The index in the child list to set.
     * @param   expr    The expression to place there, or null for no
     *                  expression.
     */
    public void setChild(int i, Expression expr) {
        // This needs an existing child list and an index below the current count; the Vector
        // throws otherwise.
        children.setElementAt(expr, i);
    }

    /**
     * Sets the child of this list to the exact elements in an ArrayExpression.
     */
    protected void setChildren(ArrayExpression ae) throws ArgumentIndexException {
        int newCount = ae.getArgumentCount();

        if (children == null) {
            children = new Vector(newCount);
        } else {
            // setSize pads with nulls or truncates, and the loop then fills every slot.
            children.setSize(newCount);
        }

        for (int i = 0; i < newCount; i++) {
            children.setElementAt(ae.getArgument(i), i);
        }
    }


    /**
     * Truncate this list so it has at most big elements.
     */
    protected void truncateChildren(int big) {
        if (children != null && getArgumentCount() > big) {
            children.setSize(big);
        }
    }


    /**
     * Inserts the specified expression at the specified child index.  All
     * children from this index on will be shifted "down" in the list.
     *
     * @param   i       The index in the child list to insert the
     *                  expression.  The value must be between 0 and the
     *                  expression's current child count inclusive.
     * @param   expr    The expression to place there, or null for no
     *                  expression.
     */
    public synchronized void insertChild(int i, Expression expr) {
        if (children == null)
            children = new Vector(1);

        children.insertElementAt(expr, i);
    }


    /**
     * Get the number of children this has.
     *
     * @return The number of children
     */
    public int getArgumentCount() {
        if (children == null)
            return 0;
        else
            return children.size();
    }


    /**
     * Returns an Expression corresponding to a child of this expression.
     *
     * @param   i   The number of the child to extract.
     * @return  The specified child expression.
     */
    public Expression getArgument(int i) throws ArgumentIndexException {
        if (children == null)
            throw new ArgumentIndexException("Bad child " + i, this);

        try {
            return (Expression) children.elementAt(i);
        } catch (ArrayIndexOutOfBoundsException aie) {
            throw new ArgumentIndexException("NonTerminalExpression: bad child " + i, this);
        }
    }


    /** Return a constant indicating whether this expression is constant.
     *
     * @return true if the expression is constant.
     */
    public abstract boolean isConstant();


    /** Return the result of evaluating this expression.
     *
     * @param   environment The environment to use when evaluating this
     *              expression.
     * @return  The result of the evaluation.
     */
    public abstract Expression evaluate(Environment environment)
    throws ExpressionException;


    /** Return whether this expression matches another expression.
     *
     * @param   otherObject  An expression which represents
     *              the concrete object to compare.
     * @param   bindings    The bindings for pattern matching.
     * @param   environment     The environment to use for any
     *               auxiliary evaluations
     * @param   undoBindings If true, bindings made during the match are undone
     *              afterwards, so the match is only a test.
     * @return  true if this object matches the passed object
     */
    public abstract boolean matches(Expression otherObject,
                               Context bindings,
                               Environment environment, boolean undoBindings);


    /**
     * Return the operation name that this nonterminal represents.
     */
    public abstract String getOperatorName();


    /**
     * Do the element-by-element equality check to see whether the elements
     * of this expression match their equivalent elements in another expression.
     */
    protected boolean childrenEqual(Expression compExpr, Context bindings,
                                    Environment env, boolean undoBindings) {
        return ArrayUtils.matches(this, compExpr, bindings, env, undoBindings);
    }


    /**
     * Do the equality check (with permutations) to see whether the elements
     * of this expression match the elements in another expression.  The elements
     * may be matched in any order.
     *
     * If neither list is permutable, it switches to element-by-element matching
     * without permutation.  When permuting, the longer list's elements are
     * distributed among the shorter list's elements.
     */
    protected boolean childrenEqualPermuted(Expression compExpr, Context bindings,
                                            Environment env, boolean undoBindings) {

        try {
            if (!ListUtils.isPermutable(this) && !ListUtils.isPermutable(compExpr))
                return ArrayUtils.matches(this, compExpr, bindings, env, undoBindings);
        } catch (ArgumentIndexException aie) {
            System.err.println("InvalidChildException in childrenEqualPermuted.");
        }

        // The list with more children is passed first as the elements, and the shorter one
        // supplies the buckets.
        return (compExpr.getArgumentCount() > getArgumentCount())?
            permutedMatch(compExpr, this, bindings, env, undoBindings) :
            permutedMatch(this, compExpr, bindings, env, undoBindings);
    }



    private static boolean permutedMatch(Expression a1, Expression a2, Context bindings, Environment env, boolean undoBindings) {
        int a1length = a1.getArgumentCount();
        int a2length = a2.getArgumentCount();

        // If we've previously stored a match condition between these two lists, it may still be valid
        // and we can proceed more efficiently.
        Permutation assignObj = (Permutation) bindings.findCondition(a1, a2, env);
        boolean foundGoodAssignments = (assignObj != null);
        final Guard cond = bindings.getGuard();


        if (!foundGoodAssignments) {
            assignObj = new Permutation(a1length, a2length);

            // The first advance yields the first assignment that fills every bucket; there is none
            // when there are fewer elements than buckets.
            if (!assignObj.isSatisfied(env))
                return false;
        }

        // Procedure: take an assignment of the elements of a1 to the elements of a2 and try to
        // match each element of a2 against its bucket.  Continue until either all assignments
        // are exhausted or one matches.
        outerLoop:
        for (boolean firstPass = true; ; firstPass = false) {
            // Store the current assignment as the condition for this pair.
            if (!firstPass) {
                // The stored condition is replaced by the current assignment.
                bindings.removeConditions(assignObj, false, env);
                bindings.addCondition(a1, a2, assignObj, cond);
            } else if (!foundGoodAssignments) {
                bindings.addCondition(a1, a2, assignObj, cond);
            }

            while (true) {
                int mark = bindings.markBindings();

                boolean matchSucceeded = true;

                // Compare each element of a2 against its bucket of elements from a1.
                for (int j = 0; ; j++) {
                    // Every bucket matched, so the whole match succeeds.
                    if (j >= a2length) {
                        if (undoBindings && matchSucceeded)
                            bindings.resetBindings(mark);
                        return true;
                    }

                    boolean lastMatchSucceeded = true;

                    BasicListExpression phl = null;

                    int hitCount = assignObj.bucketCounts[j];

                    // If we have more than one item in the bucket, create a list.
                    if (hitCount > 1) {
                        phl = new BasicListExpression(assignObj.bucketCounts[j]);
                    }

                    try {
                        Expression pattern = a2.getArgument(j);
                        int hitCountIndex = 0;

                        for (int i = 0; i < a1length; i++) {
                            if (assignObj.assignment[i] == j) {
                                if (hitCount <= 1) {
                                    boolean matchResult;

                                    if (hitCount == 0) {
                                        System.err.println("AAAAAAAAAAAAAAGH!  Invalid state!");
                                        bindings.dumpBindings(env);
                                        matchResult = false;
                                    } else if (ListUtils.isPermutable(pattern)) {
                                        bindings.setGuard(assignObj);
                                        matchResult = pattern.matches(a1.getArgument(i), bindings, env, undoBindings);
                                    } else {
                                        bindings.setGuard(assignObj);
                                        matchResult = a1.getArgument(i).matches(pattern, bindings, env, undoBindings);
                                    }

                                    if (!matchResult) {
                                        bindings.resetBindings(mark);
                                        matchSucceeded = false;
                                        lastMatchSucceeded = false;
                                    }
                                    break;
                                }

                                phl.addChild(a1.getArgument(i));

                                // Once the bucket is complete, match it as a whole.
                                if (++hitCountIndex == hitCount) {
                                    Expression bucket;

                                    try {
                                        bucket = ExpressionConstructors.construct(a1.getOperatorName(), phl, env);
                                    } catch (ExpressionException ee) {
                                        env.outputln("NonTerminalExpression.childrenEqualPermuted: Evaluation Exception in constructing list.");
                                        bucket = null;
                                    }

                                    boolean matchResult;
                                    if (ListUtils.isPermutable(pattern)) {
                                        bindings.setGuard(assignObj);
                                        matchResult = pattern.matches(bucket, bindings, env, undoBindings);
                                    } else {
                                        bindings.setGuard(assignObj);
                                        matchResult = bucket.matches(pattern, bindings, env, undoBindings);
                                    }

                                    if (!matchResult) {
                                        bindings.resetBindings(mark);
                                        matchSucceeded = false;
                                        lastMatchSucceeded = false;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (ArgumentIndexException aie) {
                        System.err.println("InvalidChild in something.");
                    }

                    // On failure, the same assignment is retried if the guard still accepts it;
                    // otherwise the next assignment is tried, and the match fails when none
                    // remain.
                    if (!lastMatchSucceeded) {
                        // If the guard still accepts this assignment, try it again with fresh bindings.
                        if (!assignObj.isExhausted() && bindings.checkGuard(assignObj, env))
                            break;

                        // Advance to the next assignment, or give up if there is none.
                        if (!assignObj.isSatisfied(env)) {
                            if (matchSucceeded) {
                                bindings.resetBindings(mark);
                            }

                            bindings.removeConditions(assignObj, false, env);

                            return false;
                        }

                        // The outer loop restarts with the new assignment stored as the condition.
                        continue outerLoop;
                    }
                }
            }
        }
    }


    /**
     * An assignment of the elements of one list to "buckets", one for each
     * element of another list.  It is satisfied when every bucket holds at
     * least one element.
     */
    private static class Permutation implements Guard {
        private int a1length;

        private int a2length;

        /** The current "assignment" of permutation elements. */
        private int[] assignment;

        /** The number of elements that are assigned to each bucket. */
        private int[] bucketCounts;

        /** True if we have exhausted all possible further permutations. */
        private boolean exhausted;

        /**
         * @param a1length Number of elements to assign
         * @param a2length Number of buckets
         */
        public Permutation(int a1length, int a2length) {
            this.a1length = a1length;
            this.a2length = a2length;

            this.assignment = new int[a1length];
            this.bucketCounts = new int[a2length];
            exhausted = false;

            // Start just before the first assignment, so the first advance yields all 0's.
            for (int i = 0; i < a1length - 1; i++) {
                assignment[i] = 0;
            }

            if (a1length > 0) {
                // The last element starts at -1 so that the first advance produces all zeros.
                assignment[a1length - 1] = -1;
            }
        }


        /** Advance this object to the next possible assignment.  Return true if satisfied, false if not. */
        public boolean isSatisfied(Environment env) {
            do {
                int i;

                // Find which element to roll over
                for (i = a1length - 1; i >= 0; i--) {
                    if (++assignment[i] >= a2length) {
                        assignment[i] = 0;
                    } else {
                        break;
                    }
                }

                // The carry ran past the first element, so every assignment has been tried.
                if (i < 0) {
                    exhausted = true;
                    return false;
                }

                // Count the elements in each bucket
                for (i = 0; i < a2length; i++) {
                    bucketCounts[i] = 0;
                }

                int uniqueHits = 0;
                for (i = 0; i < a1length; i++) {
                    int k = assignment[i];

                    if (bucketCounts[k] == 0)
                        uniqueHits++;

                    bucketCounts[k]++;
                }

                // An assignment is accepted only when every bucket holds at least one element.
                if (uniqueHits == a2length)
                    return true;
            } while (true);
        }


        /** Return a description of the element assignments in this permutation. */
        public String describe() {
            StringBuffer perm = new StringBuffer();

            for (int i = 0; i < a1length; i++)
                perm.append(assignment[i]);

            return new String(perm);
        }


        /** Return true if all permutations of this have been exhausted, and there are no more
         * possible permutations remaining.
         */
        public boolean isExhausted() {
            return exhausted;
        }
    }
}
