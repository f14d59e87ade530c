package calrira.expr;

import calrira.date.DateMath;
import calrira.date.DateValue;
import calrira.date.JulianHolder;
import calrira.errors.ConformanceException;
import calrira.errors.InvalidNumberException;
import calrira.interval.NumericException;
import calrira.rewrite.BacktrackingMatchState;
import calrira.rewrite.Context;
import calrira.rewrite.ListUtils;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * This node in the parse tree represents a (potentially n-ary) add
 * expression.
 *
 * These normalize themselves in various ways and change their child
 * components.
 * 
 * <P>An AddExpression can handle an arbitrary number of expressions to add 
 *    together.
 *
 * <P>The operator precedence of the AddExpression is 400.<BR>
 * The associativity of the AddExpression is -1.<BR> 
 *    (which is to say that operators are grouped from left to right.)
 */

public class AddExpression extends CachedExpression implements OperatorExpression {

    /**
     * For performance increases, the flattenedCount variable keeps
     * track of whether or not the children are in a non-flattened
     * state.  If it's smaller than the total number of arguments,
     * that means that they probably not "flat" anymore.  If it 
     * equals the total number of arguments, you know that it is
     * flat and you don't have to flatten it.
     */
    private int flattenedCount = 0;

    /**
     * For performance increases, the canonical variable keeps
     * track of whether or not the children are in a canonical state.
     * If it's not true, we're not sure if they are in canonical form or not
     * so the normalize algorithm needs to be run on the child list.
     * If it's true, then the children ARE in canonical form and the
     * normalize algorithm doesn't have to be executed on this list.
     */
    private boolean canonical = false;
    
    public static final String NAME = "Add";


// Debugging flag
 private static final boolean DEBUG3 = false;




    /**
     * Creates an expression representing a - b by negating b and adding
     * it to a.
     */
    public static final Expression tryAdd( Expression a, Expression b, Environment env ) 
            throws ConformanceException, NumericException, ArgumentIndexException {
        // Despite its name this builds a - b, not a + b: b is negated and the pair is passed
        // through createAdd, so units in a and b are still summed.
        return createAdd( a, MultiplyExpression.negate( b, env ), env );
    }

    
    /**
     * This is a factory method to create an add expression, collapsing any arguments that are
     * within a known algebraic system.  For instance, two UnitExpressions would be collapsed
     * to a single UnitExpression.
     */
    public static final Expression createAdd( Expression a, Expression b, Environment env )
               throws ArgumentIndexException, ConformanceException, NumericException {
        // A two-element list lets a plain pair take the same path as an n-ary sum, so nested
        // AddExpressions are unpacked and unit terms are summed.
        BasicListExpression list = new BasicListExpression(2);
        list.add( a );
        list.add( b );
        return combineTerms( list, env );
    }
    
    
    /**
     * This is like createAdd, but is prepared to return an AddExpression if it can't simplify
     * an instance.
     */
    public static final Expression addOrCombine(Expression a, Expression b, Environment env)
               throws ArgumentIndexException, ConformanceException, NumericException {
        // If both are units, then simplify it now.
        if (a instanceof UnitExpression && b instanceof UnitExpression) {
            // Only the both-units case is reduced at once; any other pair becomes a raw
            // AddExpression that is left for normalizing later.
            BasicListExpression list = new BasicListExpression(2);
            list.add( a );
            list.add( b );
            return combineTerms( list, env );
        } else {
            // Otherwise do nothing bad yet.
            return new AddExpression(a, b);
        }
    }
    

    /**
     * Combines a list of terms:  all unit terms (including those inside
     * nested AddExpressions) are added together, and the remaining terms
     * are normalized and like terms are grouped.
     */
    public static final Expression combineTerms( ArrayExpression normalizedTerms, 
                                                    Environment env )
        throws ArgumentIndexException, ConformanceException, NumericException {

        Expression term;
        UnitValue tempUnit  = null;
        BasicListExpression nonUnitTerms = null; // This is lazy instantiation:  Only instantiate if we need to.


        // A one-element list is returned as it is, with no unit summing or grouping. The rest of
        // the method assumes at least two terms, or at least one non-unit term.
        int termsSize = normalizedTerms.getArgumentCount();

        if (termsSize == 1)
            return normalizedTerms.getArgument( 0 );

        for (int i=0; i<termsSize; i++) {
            term = normalizedTerms.getArgument( i );
            // Nested sums are opened only one level here, after flattenChildren has pulled their
            // own nested sums up. So (1 m + (2 m + x)) still collects both meters and x.
            if (term instanceof AddExpression) {
                AddExpression child = (AddExpression) term;
                child.flattenChildren();

                // Get all the unit terms of this sub-add and add it to the total
                int count2 = term.getArgumentCount();
                for (int j=0; j<count2; j++) {
                    Expression subTerm = term.getArgument( j );

                    // If it's a UnitExpression, just collect the units together
                    if ( subTerm instanceof UnitExpression ) {
                        // Add this unit value to our running total.  Start
                        // our running total with this first unit we find.
                        if (tempUnit == null)
                            tempUnit = ((UnitExpression) subTerm).getUnit();
                        else
                            tempUnit = UnitMath.add( tempUnit, ((UnitExpression) subTerm).getUnit() );
                    } else {
                        // If it's not a UnitExpression, collect it in a list of 
                        // things to add up.
                        if (nonUnitTerms == null)  // if it hasn't been instantiated_yet
                            nonUnitTerms = new BasicListExpression(1);
                        nonUnitTerms.add( subTerm );
                    }
                }
            } else if (term instanceof UnitExpression) {
                // If it's a UnitExpression, just collect the units together
                // Add this unit value to our running total.  Start
                // our running total with this first unit we find.
                if (tempUnit == null)
                    tempUnit = ((UnitExpression) term).getUnit();
                else
                    tempUnit = UnitMath.add( tempUnit, ((UnitExpression) term).getUnit() );
            } else {
                // If it's not a UnitExpression, collect it in a list of 
                // things to add up.
                if (nonUnitTerms == null)  // if it hasn't been instantiated_yet
                    nonUnitTerms = new BasicListExpression(1);
                // Everything that isn't a unit or a sum is gathered in input order and is only
                // normalized later, and only when there are two or more.
                nonUnitTerms.add( term );
            }
        } // for (int i=0; i<normalizedTerms.getArgumentCount(); i++)


        // Now, if tempUnit isn't null, then we have a concrete value to add with
        // the rest.
        if (tempUnit != null) {
            // Create an unit expression for this
            UnitExpression ue = UnitExpression2.fromUnit( tempUnit );

            // if tempUnit has no nonUnitTerms, it was the only argument and we can just
            // return it, otherwise, we have to put our nonUnitTerms and our converted
            // units together.
            if (nonUnitTerms == null) {
                return ue;
            } else {
                // A unit total that toInt can't read as an integer is kept; only a total that
                // converts exactly to 0 is dropped from the result.
                boolean reduceToBasicUnit = true;  // Whether the unit is kept in the result.
                // Only false when unit is zero 
                try {
                    // An InvalidNumberException here just means the unit is not an integer, so it
                    // is treated as nonzero and is kept.
                    if (UnitMath.toInt(tempUnit) == 0)
                        reduceToBasicUnit = false;
                } catch (InvalidNumberException ine) {
                    ;  // Ignore
                }

                int count = nonUnitTerms.getArgumentCount();

                // Adding zero to a single term gives just that term.
                if (count == 1 && reduceToBasicUnit == false)
                    return nonUnitTerms.getArgument( 0 );

                // Normalizing and grouping only happen when there are several non-unit terms; a
                // single term is used as it is.
                if (count > 1) {
                    // Normalize them
                    ListUtils.normalize( nonUnitTerms, env );

                    // Group like terms together.
                    nonUnitTerms = groupTerms( nonUnitTerms, env );

                    count = nonUnitTerms.getArgumentCount();
                }

                // Grouping can reduce everything to a single unit, e.g. x - x gives 0. That unit
                // is then summed with ue through createAdd rather than kept as a separate child.
                if (count == 1 && nonUnitTerms.getArgument(0) instanceof UnitExpression) {
                    return createAdd( ue, nonUnitTerms.getArgument( 0 ), env );
                } else {
                    // The unit goes first, ahead of the grouped terms, and takes a slot only when
                    // it was not found to be zero.
                    int ourSize = reduceToBasicUnit ? (1+count) : count;
                    AddExpression result = new AddExpression( ourSize );
                    if (reduceToBasicUnit)
                        result.addChild( ue );
                    for (int i=0; i<count; i++)
                        result.addChild( nonUnitTerms.getArgument( i ) );
                    // The result is built flat and canonical.
                    result.flattenedCount = result.getArgumentCount();
                    result.canonical = true;
                    return result;
                }
            }
        } else {
            // if there were no units to add up along with the rest, then we
            // combine the remaining terms as far as possible.
            int count = nonUnitTerms.getArgumentCount();

            // With only one term there is nothing to group, so it is returned directly in the else
            // branch below.
            if (count > 1) {
                // Put the terms in normalized order so that like terms are adjacent.
                ListUtils.normalize( nonUnitTerms, env );

                // Combine like terms, e.g. 2 x + 2 x - x --> 3 x
                nonUnitTerms = groupTerms( nonUnitTerms, env );

                // Update count
                count = nonUnitTerms.getArgumentCount();

                // Grouping can fold every term into one, e.g. x + x gives 2 x, and then no
                // AddExpression wrapper is needed.
                if (count == 1)
                    return nonUnitTerms.getArgument( 0 );
                else {
                    // We must put back all the terms into an AddExpression,
                    // which is built flat and canonical.
                    AddExpression result = new AddExpression( count );
                    for (int i=0; i<count; i++)
                        result.addChild( nonUnitTerms.getArgument( i ) );
                    result.flattenedCount = result.getArgumentCount();
                    result.canonical = true;
                    return result;
                }
            } else {
                // we had one argument, return it.
                return nonUnitTerms.getArgument( 0 );
            }
        }
    }

    /**
     * The argument normalizedTerms must be normalized such that
     * like terms are grouped so that they are processed
     * sequentially in this function. 
     * This combines adjacent terms that differ only in their numeric
     * coefficients.  This catches cases such as
     *      x + x  --->  2 x
     *      x + 2*x  ---> 3*x
     *      3*x + x ---> 4*x
     *
     * <P>It throws NumericException if there is some problem with the
     * numerical combination of terms.</P>
     */
    private static BasicListExpression groupTerms( BasicListExpression normalizedTerms, 
                                                   Environment env ) 
            throws ArgumentIndexException, NumericException, ConformanceException {
        // An already normalized list is assumed to have no adjacent like terms left, so it is
        // returned unchanged and is the same object.
        if (ListUtils.isNormalized(normalizedTerms)) 
            return normalizedTerms;

        int i = 0;
        int j = 1;

        BacktrackingMatchState context = null;  // Don't instantiate this if we 
                                                // don't need to.
        Expression lhs = null,
            rhs = null;
        BasicListExpression newTerms = null,
            groupTerms = null;  // The coefficients of the current run of matching
                                // terms, or null if there is no such run.
        int termsSize = normalizedTerms.getArgumentCount();
        // i is the start of the current run and j is the candidate compared with it. The loop
        // stops once j passes the last index.
        int endId = termsSize - 1;
        int lhsCount = -1, 
            lhsTermCount = -1, 
            lhsTermStartId = -1, 
            rhsCount = -1, 
            rhsTermCount = -1 ,
            rhsTermStartId = -1;
        Expression lhsTerm = null,
            rhsTerm = null;
        boolean lhsTermIsMultiplyExpression = false,
            rhsTermIsMultiplyExpression = false;
        boolean matched = false;
    
        // The loop only merges neighbours, so like terms must be adjacent after normalizing. Like
        // terms that are not adjacent are never combined.
        while (i < endId && j <= endId) {
            // Instantiate this if we're going to need it
            if (context == null)
                context = new BacktrackingMatchState();

            lhs = normalizedTerms.getArgument( i );
            rhs = normalizedTerms.getArgument( j );

            lhsCount = lhs.getArgumentCount();
            rhsCount = rhs.getArgumentCount();
            
            // Split each term into a coefficient and the rest:  for a
            // Multiply starting with a unit, [unit, sub-expressions], for any
            // other expression, [1, expression]
            Expression lhsTermCoeff = NumericValue.ONE;
            // A product of two or more factors that starts with a unit, e.g. 3 x y, splits as
            // coefficient 3 and remainder [x, y]. Any other product keeps all its factors with
            // coefficient 1.
            if ((lhs instanceof MultiplyExpression) && (lhsCount >= 2)) {
                lhsTermIsMultiplyExpression = true;
                if (lhs.getArgument( 0 ) instanceof UnitExpression) {
                    lhsTermCoeff = lhs.getArgument( 0 );
                    lhsTerm = lhs.getArgument( 1 );
                    lhsTermStartId = 1;
                } else {
                    lhsTermCoeff = NumericValue.ONE;
                    lhsTerm = lhs.getArgument( 0 );
                    lhsTermStartId = 0;
                }
            } else {
                lhsTermCoeff = NumericValue.ONE;
                lhsTerm = lhs;
                lhsTermIsMultiplyExpression = false;
                lhsTermStartId = 0;
            }

            Expression rhsTermCoeff = NumericValue.ONE;
            if ((rhs instanceof MultiplyExpression) && (rhsCount >= 2)) {
                rhsTermIsMultiplyExpression = true;
                if (rhs.getArgument( 0 ) instanceof UnitExpression) {
                    rhsTermCoeff = rhs.getArgument( 0 );
                    rhsTerm = rhs.getArgument( 1 );
                    rhsTermStartId = 1;
                } else {
                    rhsTermCoeff = NumericValue.ONE;
                    rhsTerm = rhs.getArgument( 0 );
                    rhsTermStartId = 0;
                }
            } else {
                rhsTermCoeff = NumericValue.ONE;
                rhsTerm = rhs;
                rhsTermIsMultiplyExpression = false;
                rhsTermStartId = 0;
            }


             if (lhsTermIsMultiplyExpression) {
                 if (rhsTermIsMultiplyExpression) {
                     // If the lhs terms and rhs terms match besides each
                     // of their coefficients, then match is true and we combine
                     // the terms.
                     if (lhsCount - lhsTermStartId == rhsCount - rhsTermStartId) {
                         matched = true;

                         for (int k=0; k < lhsCount - lhsTermStartId; k++) {
                             // If these don't match, then set a flag and
                             // drop out.
                             if (!lhs.getArgument( lhsTermStartId+k ).matches( rhs.getArgument( rhsTermStartId+k ), context, env, true )) {
                                 matched = false;
                                 break;
                             }
                         }
                     } else {
                         matched = false;
                     }
                 } else {  // rhs is a simple expression, we can just match it against a term
                     // A product can match a plain term only when its remainder is a single
                     // factor, e.g. 3 x against x.
                     if (lhsCount - lhsTermStartId == 1)
                         matched = lhsTerm.matches( rhsTerm, context, env, true );
                     else
                         matched = false;
                 }

            } else {  // lhs is a simple expression, we can just match against a term
                if (rhsTermIsMultiplyExpression) {
                    if (rhsCount - rhsTermStartId == 1)
                        matched = lhsTerm.matches( rhsTerm, context, env, true );
                    else
                        matched = false;
                } else {
                    // Else, it's a simple expression too.  Just try to see if they match
                    matched = lhsTerm.matches( rhsTerm, context, env, true );
                }
            }



            if (matched) {
                if (newTerms == null) {
                   // newTerms is created on the first match only, and the terms that were passed
                   // over before i are copied in first so that order is kept.
                   newTerms = new BasicListExpression(i);
                   // Copy the terms before this group unchanged.
                   for (int k=0; k<i; k++)
                       newTerms.add( normalizedTerms.getArgument( k ) );
                }

                // Initiate group terms for this grouping if it wasn't also already instantiated 
                // during a previous loop iteration, starting with the coefficient
                // of the first term.
                if (groupTerms == null) {
                    // Only coefficients are stored. For 2 x + x + 3 x the group is [2, 1, 3];
                    // combineTerms sums it to 6, which is then multiplied back onto x.
                    groupTerms = new BasicListExpression(2);
                    groupTerms.add( lhsTermCoeff );
                }

                // The coefficients are all we keep.
                groupTerms.add( rhsTermCoeff );

                // On a match i stays fixed so the next term is compared with the same run start.
                j++;
                continue;   // Go on to the next j
            } else {
                // The current term didn't match.  If there is a group of
                // matched terms, combine it into a single term and add it to
                // newTerms.
                if (newTerms != null) {
                    // When newTerms is still null, nothing has matched yet, so unmatched terms are
                    // not copied now. They are copied in bulk by the block above once the first
                    // match happens.
                    if (groupTerms != null) {                            
                        if (lhsTermIsMultiplyExpression) {
                            // The combined coefficient replaces the old one and the remainder is
                            // taken from lhs. MultiplyExpression.simplify can collapse the result,
                            // e.g. a coefficient of 0 or 1.
                            BasicListExpression terms = new BasicListExpression(lhsCount);
                            terms.add( combineTerms( groupTerms, env ) );
                            for (int k=lhsTermStartId; k<lhsCount; k++)
                                terms.add( lhs.getArgument( k ) );
                            newTerms.add( MultiplyExpression.simplify( terms, env ));
                        } else {
                            newTerms.add( MultiplyExpression.create( combineTerms( groupTerms, env ), lhsTerm, env ) );
                        }
                        groupTerms = null;  // Set it back to null so
                                            // that we're ready for another group
                                            // set.
                    } else {// groupTerms was null, it means we had nothing
                            // to combine with so we just copy the old one to
                            // the new list.
                        newTerms.add( lhs );
                    }

                }

                // Set our new start loop to be our one that failed and
                // to look at the next term and keep plugging away.
                i = j;
                // Restart with the term that failed to match as the new run start.
                j = i + 1;
                continue;
            }
        } // while i < endId && j <= endId

        // After the loop the last run, or the last single term, has not been emitted yet. This
        // block appends it so no term is lost.
        if (newTerms != null) {
            if (groupTerms != null) {
                // Combine the last group of matched terms.
                if (lhsTermIsMultiplyExpression) {
                    BasicListExpression terms = new BasicListExpression(lhsCount);
                    terms.add( combineTerms( groupTerms, env ) );
                    for (int k=lhsTermStartId; k<lhsCount; k++)
                        terms.add( lhs.getArgument( k ) );
                    newTerms.add( MultiplyExpression.simplify( terms, env ));                         
                } else {
                    newTerms.add( MultiplyExpression.create( combineTerms( groupTerms, env ), lhsTerm, env ) );
                }
            } else {
                // The last term didn't match anything, so just copy it
                // to the end.
                newTerms.add( normalizedTerms.getArgument( endId ) );
            }
            // The returned list is a new one, different from the one passed in, whenever any merge
            // took place.
            return newTerms;
        }

        // Nothing was combined; return the same list.
        return normalizedTerms;

    }

    
    // Two AddExpressions should never be combined into another AddExpression
    // ever.  We'll flatten them.
    // This is private so that we force users of this method to
    // use either createAdd or AddExpression.addOrCombine
    private AddExpression(Expression a, Expression b) {
        // Nested sums are pulled up into this node straight away, so every child is known to be
        // flat.
        this( 2 );

        flattenAndAppend(a);
        flattenAndAppend(b);

        flattenedCount = getArgumentCount();
    }

    private AddExpression(int children) {
        super(children);
        // 0 marks every child as not yet checked for nesting; the two-argument constructor sets
        // the count itself once it has flattened.
        flattenedCount = 0;
    }



    /**
     * Appends the expression as a child, appending its children instead
     * if it is itself an AddExpression.
     */ 
    private void flattenAndAppend(Expression exp) {
        // The child sum is flattened first so that its grandchildren, not nested sums, are
        // appended here.
        if (exp instanceof AddExpression) {
            try {
                AddExpression add = (AddExpression) exp;
                add.flattenChildren();
                int childCount = exp.getArgumentCount();

                for (int i = 0; i < childCount; i++)
                    addChild(exp.getArgument(i));
            }
            catch (ArgumentIndexException aie) {
                // Should never happen
                System.out.println("AddExpression.flattenAndAppend got bad child.");
            }
        } else
            addChild(exp);
        // We need to renormalize after this completes.
        canonical = false;
    }

    /**
     * This performs the actual evaluation of the expression in the
     * current environment.
     */
    protected Expression evaluateUncached(Environment env)
           throws ExpressionException
    {

        // Flatten the children first if they're not known to be flat.
        int count = getArgumentCount();

        // Children added after construction may be unflattened sums; flattening first lets each
        // term be classified on its own.
        if (flattenedCount < count) {
            flattenChildren();
            count = getArgumentCount();
        }

        BasicListExpression accumulator = null;
        
        // The terms are split into separate running accumulators: symbolic terms, a date, string
        // text and a unit total. They are combined at the end.
        DateValue        dateAcc = null;
        StringBuffer     stringAcc = null;
        UnitValue        unitAcc = null;

        // Evaluate the various arguments and add the resulting expressions together
        // as far as possible.  (Doesn't touch symbols.)
        
        for (int i = 0; i < count; i++) {
            Expression origChild;
            try {
                origChild = getArgument(i);
            }
            catch (ArgumentIndexException aie) {
                throw new ConversionException("Error getting child " + i +
                                " when evaluating AddExpression with " + count + " elements: " +
                                env.format(this), this);
            }

            Expression child;
            
            try {
                child = origChild.evaluate(env);
            }
            catch (ArgumentIndexException aie) {
                throw new ConversionException("Error when evaluating AddExpression " +
                                env.format(this) + ":\n   " + aie.toString(), this);
            }
            

            // and add it to our sum
            
            if (child instanceof UnitExpression) {
                UnitValue uv = ((UnitExpression) child).getUnit();
                
                if (unitAcc == null) {
                    unitAcc = uv;
                } else {
                    try {
                        unitAcc = UnitMath.add(unitAcc, uv);
                        
                        // A two-term sum of two units is returned right after adding, e.g. 1 m + 2
                        // m. This skips the final combining step.
                        if (count == 2) {
                            // This is a special case to return a UnitExpression
                            return UnitExpression2.fromUnit(unitAcc);
                        }
                    } catch (ConformanceException ue) {
                        throw new ConformanceWrapperException("Error when adding:  " +
                                        env.format(this), ue, this, env);  // previous exception
                    } catch (NumericException ne) {
                        throw new InvalidExpressionException(ne.getMessage(), this);
                    }

                }
            } else if (child instanceof StringValue) {
                
                if (stringAcc == null) {
                    stringAcc = new StringBuffer();
                }
                
                // If there is anything pending that needs to be appended to the
                // string, deal with it now.
                if (accumulator != null) {
                    if (accumulator.getArgumentCount() == 1) {
                        stringAcc.append( env.format(accumulator.getArgument(0)) );
                    } else {
                        stringAcc.append( env.format(accumulator) );
                    }
                    accumulator = null;
                }
                
                // Deal with any pending unit, adding it to a pending date if
                // possible.
                if (unitAcc != null) {
                    // A pending unit is first added to a pending date, e.g. date + 3 days. Only
                    // when that fails are both printed, unit first and then date.
                    if (dateAcc != null) {
                        try {
                            // See if the units work with the time first.
                            dateAcc = DateMath.add(dateAcc, unitAcc, env.getUnitManager());
                            unitAcc = null; 
                        } catch (ConformanceException cfe) {
                            // If we COULD NOT add the date and the units together, then we print them both now as 
                            // part of the string.
                            stringAcc.append(env.format(UnitExpression2.fromUnit(unitAcc)));
                            stringAcc.append(env.format(new DateExpression(dateAcc)));
                            unitAcc = null; 
                            dateAcc = null;
                        } catch (NumericException ne) {
                            stringAcc.append(env.format(UnitExpression2.fromUnit(unitAcc)));
                            stringAcc.append(env.format(new DateExpression(dateAcc)));
                            unitAcc = null; 
                            dateAcc = null;
                        }
                    } else {
                        // Else just print the number out to the string.
                        stringAcc.append(env.format(UnitExpression2.fromUnit(unitAcc)));
                        unitAcc = null;
                    }
                }
                if (dateAcc != null) {
                    stringAcc.append(env.format(new DateExpression(dateAcc)));
                    dateAcc = null;
                }
                stringAcc.append(((StringValue) child).getString());
                
            } else if (child instanceof DateExpression2) {
                
                if (dateAcc == null) {
                    dateAcc = ((DateExpression2) child).getDate();
                } else {
                    // The date being added.
                    DateValue e = ((DateExpression2) child).getDate();
                    
                    // Two dates can be combined only when at least one is a JulianHolder. The
                    // result is the day difference, which is added to the unit total and clears
                    // the pending date.
                    if ( (e instanceof JulianHolder) ||
                         (dateAcc instanceof JulianHolder))
                    {
                        
                        try {
                            UnitValue addition = null;
                            
                            if (e instanceof JulianHolder && 
                                    !(dateAcc instanceof JulianHolder)) {
                                addition = DateMath.daysBetween(dateAcc, e, env.getUnitManager());
                            } else if (!(e instanceof JulianHolder)) {
                                addition = DateMath.daysBetween( e, dateAcc, env.getUnitManager());
                            }
                            
                            // addition stays null only when both dates are JulianHolders, since
                            // neither daysBetween branch runs.
                            if (addition == null) {
                                // We could not convert this into something useful, so punt and signal an error.
                                throw new ConversionException("Could not add multiple negative dates in " + 
                                     env.format(this), this);
                            } else {
                                // Add the difference to the running unit total.
                                if (unitAcc == null) {
                                   unitAcc = addition; 
                                } else {
                                    try {
                                        // Add this unit value to our running total.
                                        unitAcc = UnitMath.add( unitAcc, addition );
                                    } catch (ConformanceException ue) {
                                        throw new ConformanceWrapperException("Error when adding dates: " +
                                            env.format(this), ue, this, env);  // previous exception
                                    }
                                }
                            }
                        } catch (NumericException ne) {
                            throw new InvalidExpressionException(ne.getMessage(), this);
                        }
                        dateAcc = null;
                    } else {
                        throw new ConversionException("Cannot add a date to a date in " + 
                                 env.format(this), this);
                    }
                }
                    
            } else {
                // Unresolved symbols outside symbolic mode give a warning but are still kept as
                // symbolic terms.
                if (child instanceof SymbolExpression &&
                        (!env.getSymbolicMode())) {
                    env.outputln("Warning: undefined symbol \"" +
                        ((SymbolExpression) child).getSymbolName() + "\".");
                }
                
                if (accumulator == null)
                    accumulator = new BasicListExpression(1);

                accumulator.add(child);
            }
        
        }
        

        //
        // We have added the terms together above, as far as possible.  Add together
        // the results if there are any concrete terms possible, then throw what's
        // left at the user.
        //
        
        if (dateAcc != null && unitAcc != null) {
            
            // We have some date and unit to contribute.  Try to collapse the
            // unit to a date.

            try {
                // See if the units work with the time first.
                dateAcc = DateMath.add(dateAcc, unitAcc, env.getUnitManager());
                unitAcc = null; 
            } catch (ConformanceException cfe) {
                // If we COULD NOT add the date and the units together, then we print them both now as 
                // part of the string.
                if (stringAcc == null)
                   stringAcc = new StringBuffer();
                stringAcc.append(env.format(UnitExpression2.fromUnit(unitAcc)));
                stringAcc.append(env.format(new DateExpression(dateAcc)));
                unitAcc = null; 
                dateAcc = null;
            } catch (NumericException ne) {
                if (stringAcc == null)
                    stringAcc = new StringBuffer();
               stringAcc.append(env.format(UnitExpression2.fromUnit(unitAcc)));
               stringAcc.append(env.format(new DateExpression(dateAcc)));
               unitAcc = null; 
               dateAcc = null;
             }
        }

        // If we were adding a string concatenation, construct the string and return it.
        if (stringAcc != null) {

            // A date is appended only if the unit was absorbed into it; otherwise both were
            // already printed above.
            if (dateAcc != null && unitAcc == null) {
                stringAcc.append(env.format(new DateExpression(dateAcc)));
                dateAcc = null;
            }

            // If there is anything else pending that needs to be appended to the
            // string, deal with it now.
            if (accumulator != null) {
                if (accumulator.getArgumentCount() == 1) {
                    stringAcc.append( env.format(accumulator.getArgument(0)) );
                } else {
                    stringAcc.append( env.format(accumulator) );
                }
                accumulator = null;
            }

            if (unitAcc != null) {
                stringAcc.append(env.format(UnitExpression2.fromUnit(unitAcc)));
                unitAcc = null;
            }

            // Once any string is present the whole sum becomes a string. Text that was not pending
            // when the string arrived is appended at the end.
            return new StringExpression(new String(stringAcc));
        }

        // At this point, we're NOT concatenating strings.

        if (accumulator == null) {
            // We have only had concrete terms.
            if (dateAcc == null) {
                return UnitExpression2.fromUnit(unitAcc);

            } else {
                return new DateExpression(dateAcc);
            }
        }

        if (dateAcc == null) {

            if (unitAcc != null) {
                boolean isZero = false;
                
                try {
                    // A zero total, e.g. 1 m - 1 m, is dropped rather than kept as a 0 term next
                    // to the symbols. A non-integer total counts as nonzero and is kept.
                    int zd = UnitMath.toInt(unitAcc);
                    if (zd == 0) isZero = true;
                }
                catch (InvalidNumberException e) {
                  ; // Nothing to do
                }

                // If its value is zero and there are other terms,
                // don't include it.
                if (isZero) {
                    if (accumulator.getArgumentCount() == 1)
                        return accumulator.getArgument(0);
                    else {
                        // Construct a result and return it.
                        // Catch possible ConformanceExceptions if we're adding incompatible units.
                        try {
                            return combineTerms( accumulator, env );
                        } catch (ConformanceException e) {
                            throw new ConformanceWrapperException("Error when constructing add expression (1): " +
                                env.format(this), e, this, env);
                        } catch (NumericException ne) {
                            throw new InvalidExpressionException(ne.getMessage(), this);
                        }
                    }
                }
                // The unit total goes in front of the symbolic terms, the same place combineTerms
                // puts a unit it builds itself.
                accumulator.insertElement(0, UnitExpression2.fromUnit(unitAcc));
            }

            // Construct a result and return it.
            // Catch possible ConformanceExceptions if we're adding incompatible units.
            try {
                return combineTerms( accumulator, env );
            } catch (ConformanceException e) {
                throw new ConformanceWrapperException("Error when constructing add expression (2): " +
                    env.format(this), e, this, env);
            } catch (NumericException ne) {
                throw new InvalidExpressionException(ne.getMessage(), this);
            }
        }

        // The date goes last, after the symbolic terms; any unit was already absorbed into it or
        // printed.
        accumulator.add(new DateExpression(dateAcc));
        
        // Construct a result and return it.
        // Catch possible ConformanceExceptions if we're adding incompatible units.
        try {
            return combineTerms( accumulator, env );
        } catch (ConformanceException e) {
            throw new ConformanceWrapperException("Error when constructing add expression (3): " +
                env.format(this), e, this, env);
        } catch (NumericException ne) {
            throw new InvalidExpressionException(ne.getMessage(), this);
        }
    }

    /**
     * This will flatten all children of the current expression which are
     * themselves AddExpressions.  For instance, ((x + y) + z) will un-nest
     * the x+y expression so that the final state is just a flat x + y + z.
     *
     * If the children are already flattened, they don't change at all.
     */
    private void flattenChildren()
        throws ArgumentIndexException {
        
        // Children before flattenedCount have already been checked, so only newer ones are
        // scanned.
        int count = getArgumentCount();
        
        // Bail out right away if all the children are flattened already
        if (flattenedCount >= count)
            return;

        // We're flattening the children, so they may not be
        // normalized anymore.
        canonical = false;

        // Our children cached results are now invalid because the
        // original ones are changing.
        invalidateCache();

        // The recursive call flattens each nested sum first, so its grandchildren are not sums
        // either. Children that are inserted therefore don't need checking again.
        for (int i = flattenedCount; i < count; i++) {
            Expression child = getArgument(i);

            if (child instanceof AddExpression) {
                AddExpression addChild = (AddExpression) child;
                addChild.flattenChildren();
                int childCount = addChild.getArgumentCount();

                // Substitute the original child with the first grandchild
                setChild(i, addChild.getArgument(0));
                
                // Insert following children
                for (int j = 1; j < childCount; j++) {
                    insertChild(i + j, addChild.getArgument(j));
                }
                i += childCount - 1;
                count += childCount - 1;
            }
        }

        // Every child, including the inserted grandchildren, is now flat.
        flattenedCount = getArgumentCount();
    }

    
    
    /**
     * This normalizes and shuffles around and transforms the child list
     * into a known ordering and grouping which makes matching more
     * easy.
     */
    private void canonicalize(Environment environment)
    throws ArgumentIndexException
    {
        int count = getArgumentCount();

        if (flattenedCount < count) {
            flattenChildren();
        }

        BasicListExpression list = new BasicListExpression(count);

        // Make a BasicListExpression with all the items in it, then
        // run the normalize() routine on it, then set our children
        // to that list with setChildren().
        
        for (int i = 0; i < count; i++)
            list.add(getArgument(i));

        try {
            // On a NumericException or ConformanceException the children are left unchanged and
            // canonical stays false, so a later match tries again.
            ListUtils.normalize(list, environment);
            BasicListExpression grouped = groupTerms( list, environment );
            // A sum whose terms all combine into one keeps its terms, so it stays a sum.
            if (grouped.getArgumentCount() > 1) list = grouped;
            setChildren(list);
            canonical = true;
        }
        catch (NumericException ne) {
            // Just print it out and continue.
            System.err.println("AddExpression:  NumericException in canonicalize:\n  " +
                                ne);
        } catch (ConformanceException ce) {
            // Just print it out and continue.
            System.err.println("AddExpression:  Conformance in canonicalize:\n  " +
                    ce);
        }
    }
    
    /**
     * Returns the symbolic representation of this operator.
     */
    public String getSymbol() {
        // The binary form of this symbolic is surrounded by
        // spaces.
        return " + ";
    }

    /**
     * Returns the precedence of the Add operator: 
     * 400.
     */
    public int getPrecedence() {
        return 400;
    }

    /**
     * Returns the associativity of Add.
     */
    public int getAssociativity() {
        return -1;
    }
    
    
    /**
     * This matches if the two expressions have structural equivalency.
     */
    public boolean matches(Expression a, Context context, Environment env, boolean undoBindings) {
        
        // Object identity applies here, too.
        if (this == a)
            return true;

        int count = getArgumentCount();
        
        // Ensure that both expressions are flattened and canonical before
        // comparing their children.
        try {
            // Flattening sets canonical to false, so canonicalize must always follow it. Both
            // operands are brought into normal form so their children line up for comparison.
            if (flattenedCount < count) {
                flattenChildren();
                canonicalize( env );
            } else {
                if (!this.canonical) {
                    canonicalize( env );
                }
            }
            if (a instanceof AddExpression) {
                AddExpression other = (AddExpression) a;
                if (other.flattenedCount < other.getArgumentCount()) {
					other.flattenChildren();
					other.canonicalize( env );
                } else {
					if (!other.canonical) {
						other.canonicalize( env );
					}	
                }
                              
                // Children are compared in any order, so x + y matches y + x.
                if (childrenEqualPermuted(other, context, env, undoBindings)) {
                   return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (ArgumentIndexException ae) {
            System.err.println("InvalidChildException in AddExpression.structureEquals:\n  " +
                               ae);
            return false;
        }
    }

    public String getOperatorName() {
        return NAME;
    }

}
