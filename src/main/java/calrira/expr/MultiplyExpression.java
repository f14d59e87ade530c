package calrira.expr;

import calrira.date.CalriraDate;
import calrira.date.JulianDate;
import calrira.errors.ConformanceException;
import calrira.errors.NotAnIntegerException;
import calrira.errors.NotRealException;
import calrira.function.ExpressionHelper;
import calrira.rewrite.BacktrackingMatchState;
import calrira.rewrite.Context;
import calrira.rewrite.ListUtils;
import calrira.interval.Constants;
import calrira.interval.IntegerValue;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * A multiplicative expression that represents both numerical multiplication and juxtaposition
 * (in case of implied multiplication, etc.)  Supports any number of children.
 *
 */
public class MultiplyExpression extends CachedExpression implements OperatorExpression {

    /** The number of children that were flattened out of child MultiplyExpressions already. */
    private int flattenedCount = 0;

    /**
     * The symbolic NAME of this class.
     */
    public static final String NAME = "Multiply";

    /** Private constructor that makes a dummy Multiply expression.
     *
     * @param size Size of array to allocate.
     */
    private MultiplyExpression(int size) {
        super(size);
        flattenedCount = 0;
    }

    /** Private constructor that creates a 2-element multiplicative expression from two terms. */
    private MultiplyExpression(Expression term1, Expression term2) {
        // The arity only presizes the child list; both terms are appended below.
        this(2); // Call overloaded constructor with arity
        appendFlattened(term1);
        appendFlattened(term2);
        // Both appends already flattened their input, so recording the count lets flattenNested
        // and evaluateUncached skip a second pass over these children.
        flattenedCount = getArgumentCount();
    }

    /**
     * If {@code expr} is a multiplicative expression, append its children to
     * this expression.  Otherwise, append {@code expr} to this expression.
     * This is useful when constructing multiplicative expressions dynamically.
     *
     * @param   expr    The expression to append
     */
    public void appendFlattened(Expression expr) {
        // A nested product is spliced in child by child, so a product of products stays a single
        // flat list.
        if (expr instanceof MultiplyExpression) {
            try {
                MultiplyExpression multiplyExpr = (MultiplyExpression) expr;
                // The nested product is flattened first, so the children copied here are
                // themselves never products.
                multiplyExpr.flattenNested();

                int exprCount = expr.getArgumentCount();
                for (int i = 0; i < exprCount; i++)
                    addChild(expr.getArgument(i));
            } catch (ArgumentIndexException aie) {
                System.out.println("MultiplyExpression.flattenAndAppend got bad child.");
            }
        } else
            addChild(expr);
    }


    /**
     * Return the symbol for multiplication.
     */
    public String getSymbol() {
        // Implied multiplication is written as a plain space.
        return " ";
    }

    /**
     * Return precedence level for implied multiplication.
     */
    public int getPrecedence() {
        return 500;
    }

    /**
     * Return the associativity of MultiplyExpression.
     */
    public int getAssociativity() {
        return -1;
    }

    /**
     * A convenience method to simplify and negate the specified expression.
     */
    public static Expression negate(Expression expr, Environment env)
        throws ArgumentIndexException, ConformanceException, NumericException {

        if (expr instanceof UnitExpression) {
            // A unit can be negated directly.
            UnitExpression uexpr = (UnitExpression) expr;
            UnitValue u = uexpr.getUnit();

            return UnitExpression2.fromUnit(UnitMath.negate(u));
        }

        return create(NumericValue.MINUS_ONE, expr, env);
    }


    /**
     * Divide the first term by the second, folding the result into a number
     * when both terms are integers.
     *
     * @param   a   Dividend
     * @param   b   Divisor
     * @param   env Environment to use for evaluating numeric terms
     * @return  The new expression object
     */
    public static Expression divideOrFold(Expression a, Expression b,
                                            Environment env)
        throws NumericException, ArgumentIndexException, ConformanceException {
        // f stays null when a is not an integer, and that null is what turns off the reciprocal
        // shortcut in the catch block.
        IntegerValue f = null;
        try {
            f = ExpressionHelper.getCalriraInteger(a);

            // Both terms are integers, so combine them numerically.
            return NumericValue.of( NumericMath.divide( f, ExpressionHelper.getCalriraInteger(b) ) );
        }
        catch (NotAnIntegerException ice) {
            // Reached when either a or b is not an integer; f is set only if a was.
            try {
                // 1 divided by b is just the reciprocal of b.
                if (f != null && (f.intValue() == 1))
                    return PowerExpression.reciprocal( b, env);
            }
            catch (NotAnIntegerException ice2) {
                // Fall through to the general product below.
            }

            // General case: a times b to the power -1, passed through create so units and like
            // terms still combine.
            return MultiplyExpression.create(a, PowerExpression.reciprocal(b, env), env);
        }
    }


    /**
     * Multiply two terms, doing simplifications where possible.
     *
     * @param   a   First term to multiply
     * @param   b   Second term to multiply
     * @param   environment Environment to use for evaluating terms
     * @return  The new expression object
     */
    public static final Expression create(Expression a, Expression b,
                                          Environment environment) throws ArgumentIndexException, NumericException, ConformanceException {
        // Even a two-term product goes through simplify, so unit merging and like-term combining
        // happen the same way for every product.
        BasicListExpression ble = new BasicListExpression(2);
        ble.addChild(a);
        ble.addChild(b);
        return simplify(ble, environment);
    }


    /**
     * Multiply together any number of terms, combining all unit terms into a
     * single unit and like powers of the other terms.
     *
     * @param   list   A list of expressions to multiply
     * @param   environment Environment to use for evaluating terms
     * @return  The new expression object
     */
    public static final Expression simplify(ArrayExpression list,
                                            Environment environment) throws ArgumentIndexException, NumericException, ConformanceException
    {
        UnitValue unit                   = null;  // The product of the unit terms seen so far.
        BasicListExpression terms = null;  // A list of the terms we are working with up to this
        //              point.  Null unless we have seen a non-numeric term.

        int paramCount = list.getArgumentCount();


        // If singleton list, never turn into multiply.
        if (paramCount == 1)
            return list.getArgument(0);

        // Unit terms are folded into the single UnitValue and all other terms are gathered in
        // order into terms.
        for (int i = 0; i < paramCount; i++) {
            Expression term = list.getArgument(i);

            // A nested product gives up its children one by one, so its unit factors merge with
            // the units at this level.
            if (term instanceof MultiplyExpression) {
                MultiplyExpression nested = (MultiplyExpression) term;

                nested.flattenNested();

                int aCount = term.getArgumentCount();
                for (int j = 0; j < aCount; j++) {
                    Expression child = term.getArgument(j);
                    if (child instanceof UnitExpression) {
                        if (unit == null)
                            unit = ((UnitExpression) child).getUnit();
                        else
                            unit = UnitMath.multiply(unit, ((UnitExpression) child).getUnit());

                    } else {
                        if (terms == null) {
                            terms = new BasicListExpression(1);
                        }
                        terms.addChild(child);
                    }

                }
            } else if (term instanceof UnitExpression) {
                if (unit == null)
                    unit = ((UnitExpression) term).getUnit();
                else
                    unit = UnitMath.multiply(unit, ((UnitExpression) term).getUnit());
            } else {
                if (terms == null) {
                    terms = new BasicListExpression(1);
                }
                terms.addChild(term);
            }
        }

        // A unit factor of exactly 1 is dropped.
        try {
            // A unit whose integer value is 1 is dropped; if no other term exists, the whole
            // product is ONE.
            if ((unit != null) && (UnitMath.getIntegerValue( unit ) == 1)) {
                if (terms == null)
                    return NumericValue.ONE;
                else
                    unit = null;
            }
        }
        catch (NotAnIntegerException ufe) {
            // Not an integer; keep the unit.
        }

        // The unit, when present, always becomes the first child of the result.
        if (unit != null) {

            UnitExpression u2 = UnitExpression2.fromUnit(unit);

            if (terms == null) {
                return u2;
            } else {
                int c = terms.getArgumentCount();

                // Sorting and combining are needed only when two or more terms could be like
                // terms.
                if (c > 1) {
                    // Sort array into canonical form
                    ListUtils.normalize(terms, environment);

                    // Combine like powers
                    terms = combineLikeTerms(terms, environment);
                    c = terms.getArgumentCount();
                }

                // A single remaining unit-valued term is multiplied again through create so that
                // it merges into u2 and does not stand beside it.
                if (c == 1 && terms.getArgument(0) instanceof UnitExpression) {
                    return create(u2, terms.getArgument(0), environment);
                }

                // The size is the unit plus c terms.
                MultiplyExpression me = new MultiplyExpression(1 + c);

                me.addChild(u2);

                for (int i = 0; i < c; i++)
                    me.addChild(terms.getArgument(i));

                // Every child added here is already flat, so no later flattening pass is needed.
                me.flattenedCount = me.getArgumentCount();

                return me;
            }
        } else {
            // This branch is taken when no unit terms were seen, so the result holds only the
            // collected terms.
            int c = terms.getArgumentCount();

            if (c == 1)
                return terms.getArgument(0);

            if (c > 1) {
                // Sort array into canonical form
                ListUtils.normalize(terms, environment);

                // Combine like powers
                terms = combineLikeTerms(terms, environment);
                c = terms.getArgumentCount();
            }

            // All terms may have combined into one.
            if (c == 1)
                return terms.getArgument(0);

            MultiplyExpression me = new MultiplyExpression(c);

            for (int i = 0; i < c; i++)
                me.addChild(terms.getArgument(i));

            // The children are already flat, so this records that no flattening is pending.
            me.flattenedCount = me.getArgumentCount();

            return me;
        }

    }


    /**
     * Combine multiplication terms that are equivalent except for their exponents.  This assumes
     * that the passed list array is already normalized so equivalent terms are near each other.
     *
     * If all terms combine, the returned list MAY have a single element-- it is left to the caller
     * to check for this case.
     */
    private static BasicListExpression combineLikeTerms(BasicListExpression list,
                                                        Environment environment)
        throws ArgumentIndexException, NumericException, ConformanceException {

        BasicListExpression phl = null;  // The exponents of the terms matched so far.


        // Bypass backtracking completely if list is permutable.
        if (ListUtils.isPermutable(list))
            return list;

        // The match state is created on the first pass of the loop and is reused for every
        // comparison after that.
        BacktrackingMatchState bms;
        int listLength = list.getArgumentCount();
        bms = null;

        // This stays null until the first pair of bases matches; if none ever do, the input list
        // is returned unchanged.
        BasicListExpression matchedTerms = null;


        int startIndex = 0; // The base index we are comparing others against.

        int compareIndex = 1;
        int lastIndex    = listLength - 1;

        // Checks that the list has a first element.
        list.getArgument(0);

        // These are kept outside the loop so the flush after the loop uses the base and power of
        // the last startIndex. For example, x, x^2, y gives exponents {1, 2} for base x, so the
        // result is x^3, y.
        Expression base = null;
        Expression power = null;

        // Compare the term at startIndex with the following terms while their bases match,
        // collecting their exponents.  When a term no longer matches, the collected terms are
        // combined into one power and startIndex moves up to the non-matching term.
        while (startIndex < lastIndex && compareIndex <= lastIndex) {

            if (bms == null)
                bms = new BacktrackingMatchState();

            Expression term = list.getArgument(startIndex);
            Expression other = list.getArgument(compareIndex);

            // A term that is not a power counts as its own base raised to 1.
            if (term instanceof PowerExpression) {
                base = term.getArgument(0);
                power = term.getArgument(1);
            } else {
                base = term;
                power = NumericValue.ONE;
            }

            Expression otherBase;
            Expression otherPower;

            if (other instanceof PowerExpression) {
                otherBase = other.getArgument(0);
                otherPower = other.getArgument(1);
            } else {
                otherBase = other;
                otherPower = NumericValue.ONE;
            }

            // Bindings are rolled back to this mark at the end of every iteration, so a successful
            // match does not carry its bindings into the next comparison.
            int bindingsMark = bms.markBindings();

            if (base.matches(otherBase, bms, environment, true)) {
                // The terms before startIndex are kept as they are.
                if (matchedTerms == null) {
                    // The prefix before the first match is copied only once, when the first match
                    // happens.
                    matchedTerms = new BasicListExpression(startIndex);
                    for (int i = 0; i < startIndex; i++) {
                        matchedTerms.addChild(list.getArgument(i));
                    }
                }

                if (phl == null) {
                    phl = new BasicListExpression(2);

                    // The first exponent is that of the term at startIndex.
                    phl.addChild(power);
                }

                // compareIndex moves on while startIndex stays put, so a run of matching bases
                // gathers all of its exponents.
                phl.addChild(otherPower);

                // Advance to next term and loop.
                compareIndex++;
            } else {
                if (matchedTerms != null) {
                    if (phl != null) {
                        // Combine the matched terms into one power of the base.
                        Expression expr1 =
                            PowerExpression.construct(
                                base,
                                AddExpression.combineTerms(phl, environment), environment);

                        // This is an identity test against the shared ONE instance, so a combined
                        // factor of exactly 1 is left out.
                        if (expr1 != NumericValue.ONE) {
                            // A combined factor of 1 is dropped.
                            matchedTerms.addChild(expr1);
                        }

                        phl = null;
                    } else {
                        // Nothing matched this term, so it is copied unchanged.
                        matchedTerms.addChild(list.getArgument(startIndex));
                    }
                }

                // The term that did not match becomes the new base of comparison.
                startIndex = compareIndex;
                compareIndex++;
            }

            bms.resetBindings(bindingsMark);
        }

        // After the loop, the pending group is flushed. If nothing is pending, the last term is
        // appended, because the loop never copies the final term on its own.
        if (matchedTerms != null) {
            if (phl != null) {
                Expression expr1 =
                    PowerExpression.construct(base,
                                              AddExpression.combineTerms(phl, environment), environment);

                // A factor of ONE is kept only when it would otherwise leave the result list
                // empty.
                if (matchedTerms.getArgumentCount() == 0 ||
                    expr1 != NumericValue.ONE) {

                    matchedTerms.addChild(expr1);
                }
            } else {
                matchedTerms.addChild(list.getArgument(lastIndex));
            }

            return matchedTerms;
        } else {
            return list;
        }
    }


    /**
     * (Private) This implements the actual evaluation.  Unit terms are
     * multiplied together, a date term is kept aside, and all other terms
     * are collected and simplified.
     *
     * @param   env The environment to use in evaluating the expression.
     * @return  The resulting expression from the evaluation.
     */
    protected Expression evaluateUncached(Environment env) throws ExpressionException {
        // The evaluated terms that are neither units nor dates.
        BasicListExpression phl = null;

        int length = getArgumentCount();

        // Children added after construction may be products and must be spliced in before the loop
        // reads them.
        if (flattenedCount < length) {
            flattenNested();
            length = getArgumentCount();
        }

        CalriraDate  date  = null;
        UnitValue unit = null;

        try {
            for (int i = 0; i < length; i++) {
                Expression term;
                try {
                    term = getArgument(i);
                    // This is an identity test against the shared MINUS_ONE. Dividing by the unit
                    // applies only once a unit has already been gathered; otherwise the term is
                    // evaluated normally below.
                    if ((term.getArgumentCount() == 2) && (term instanceof PowerExpression) &&
                        (term.getArgument(1) == NumericValue.MINUS_ONE) && (unit != null)) {

                        // If this is UnitExpression^-1 and we already have a unit, then
                        // divide, don't multiply.
                        Expression denominator = term.getArgument(0).evaluate(env);
                        if (denominator instanceof UnitExpression) {
                            unit = UnitMath.divide(
                                                unit, ((UnitExpression) denominator).getUnit());
                            // The term has been used as a divisor, so it is not evaluated again as
                            // a factor.
                            continue;
                        }
                    }
                } catch (ArgumentIndexException ice) {
                    throw new ConversionException("Error getting child " + (i) + " when evaluating MultiplyExpression with " + length + " elements: " + env.format(this), this);
                }

                Expression result;
                try {
                    result = term.evaluate(env);
                } catch (ArgumentIndexException ice) {
                    throw new ConversionException("Error when evaluating MultiplyExpression " + env.format(this) + ":\n   " + ice.toString(), this);
                }


                // Unresolved symbols are still kept as factors; the warning is only printed.
                if (result instanceof SymbolExpression) {
                    // Raise warning message for symbols that don't resolve in non-symbolic mode.
                    if (!env.getSymbolicMode()) {
                        env.outputln("Warning: undefined symbol \"" +
                                     ((SymbolExpression) result).getSymbolName() + "\".");
                    }
                }


                if (result instanceof UnitExpression) {
                    UnitValue u2 = ((UnitExpression) result).getUnit();
                    if (unit == null) {
                        unit = u2;
                    } else {
                        // Multiplying by -1 is just a negation.
                        if ((u2 == NumericValue.MINUS_ONE)) {
                            unit = UnitMath.negate(unit);
                        } else {
                            unit = UnitMath.multiply(unit, u2);
                        }
                    }
                } else if (result instanceof DateExpression2) {
                    // Only one date is kept; a later date term replaces an earlier one.
                    date = ((DateExpression2) result).getDate();
                } else { // This should catch symbols, variables, vectors, etc.
                    if (phl == null)
                        phl = new BasicListExpression(1);

                    phl.addChild(result);
                }
            }

            if (phl == null) {
                if (date == null) {
                    return UnitExpression2.fromUnit(unit);
                } else {
                    // A date can only be multiplied by a few special values.
                    try {
                        // A date times -1 gives a JulianDate expression built from the date's
                        // Julian value.
                        if (UnitMath.compare( unit, NumericValue.MINUS_ONE ) == 0) {
                            JulianDate julian = new JulianDate(date.getJulian());
                            return new DateExpression(julian);
                        } else
                            // A date multiplied by 0 gives 0 seconds.
                            if (UnitMath.compare( unit, NumericValue.ZERO ) == 0) {
                                // A date times 0 gives zero seconds, with the unit looked up as
                                // "s".
                                UnitValue secondUnit =
                                    UnitMath.scale(Constants.ZERO,
                                        env.getUnitManager().findUnit("s"));

                                return UnitExpression2.fromUnit(secondUnit);
                            }
                    } catch (IncomparableException | ConformanceException | NotRealException ipne) {
                        // Report the failure below.
                    }

                    throw new ConversionException("Cannot multiply a date by anything but 1, -1, or 0.", this);
                }
            } else {
                if (date == null) {
                    if (unit != null) {
                        try {
                            // An integer zero unit makes the whole product ZERO, whatever the
                            // other terms are.
                            if (UnitMath.getIntegerValue( unit ) == 0)
                                return NumericValue.ZERO;
                        }
                        catch (NotAnIntegerException ufe) {
                            // Not an integer, so it cannot be zero.
                        }

                        // The unit is put first so that simplify sees the same unit-first order it
                        // produces.
                        phl.insertChild(0, UnitExpression2.fromUnit(unit));
                    }

                    try {
                        // The gathered terms are simplified into one product, and a conformance
                        // failure is reported as a construction error.
                        return simplify(phl, env);
                    } catch (ConformanceException ufe) {
                        throw new ConstructionException("Error when constructing multiply expression: " + env.format(this), ufe, this, env);
                    }
                } else {
                    throw new ConversionException("Cannot multiply a date by anything but 1 or -1", this);
                }
            }
        } catch (NumericException re) {
            throw new EvaluationException("MultiplyExpression: \n" + re, this);
        }
    }


    /** Flatten out any nested children of this expression that were added after
     * the last flattening.
     */
    private void flattenNested() throws ArgumentIndexException {
        final int length = getArgumentCount();
        if (flattenedCount >= length)
            return;

        // The children are about to change, so any cached result is invalidated.
        invalidateCache();

        int i;
        // Children before flattenedCount were flattened in an earlier pass and are skipped.
        for (i = flattenedCount; i < getArgumentCount(); i++) {
            Expression term = getArgument(i);

            if (term instanceof MultiplyExpression) {
                MultiplyExpression multiply2 = (MultiplyExpression) term;

                // The nested product is flattened first, so the children spliced in are never
                // products.
                multiply2.flattenNested();

                int length2 = multiply2.getArgumentCount();

                // Replace the nested product by its own children.
                setChild(i, multiply2.getArgument(0));
                for (int j = 1; j < length2; j++) {
                    insertChild(i+j, multiply2.getArgument(j));
                }
            }
        }

        // All children are flat now, so later calls return at once until new children are added.
        flattenedCount = getArgumentCount();
    }


    /**
     * Matches another multiplicative expression, allowing the factors to
     * match in any order.
     *
     * @param   compExpr    The expression to compare against.
     * @param   bindings    The bindings for pattern matching.
     * @param   env     The environment for algebraic simplifications.
     * @return  True iff the expression matches the pattern using the specified
     *      variable bindings.
     */
    public boolean matches(Expression compExpr, Context bindings,
                           Environment env, boolean undoBindings) {
        // An identical instance always matches, without any binding work.
        if (this == compExpr) {
            return true;
        }

        if (compExpr instanceof MultiplyExpression) {
            // Factors of a product may match in any order.
            return childrenEqualPermuted(compExpr, bindings, env, undoBindings);
        }

        return false;
    }


    /**
     * Get the name of the operator that this operator expression
     * represents.
     *
     * @return The name of this operator.
     */
    public String getOperatorName() {
        return NAME;
    }
}
