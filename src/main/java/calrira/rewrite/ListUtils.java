package calrira.rewrite;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.BasicSetExpression;
import calrira.expr.ConditionEvaluator;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.MultiplyExpression;
import calrira.expr.NonterminalExpression;
import calrira.expr.NumericValue;
import calrira.expr.SetExpression;
import calrira.expr.StringExpression;
import calrira.expr.SymbolExpression;
import calrira.expr.UnitExpression;
import calrira.function.Comparer;
import calrira.function.ExpressionComparator;
import calrira.function.QuickSort;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** Set of methods for use in simplifying Calrira expressions. */

public class ListUtils
{

  static final private boolean DEBUG = false;

  /** Returns true if the given expression contains a subtree that can
      be the given pattern. */

  static public boolean containsMatch(Expression original, Expression pattern,
                                   Context context, Environment env)
    throws ArgumentIndexException
  {
     // Look in top level of this expression.

     int mark = context.saveMark();
     // Both marks are taken before the first match attempt. The finally block can then undo any
     // bindings and scopes the attempts leave, on the true return and on fall-through alike.
     int scopeMark = context.markScope();

     try
     {
        // Tries every alternative binding that nextBinding offers, stopping at the first that
        // matches.
        do
        {
           // Does the top level match the pattern?
           if ( pattern.matches(original, context, env, true))
              return true;

        } while (context.nextBinding(env));
     } finally {
        // Always restore the binding list to leave it as we found it.
        context.restoreMark(mark);
        context.popScope(scopeMark);
     }

     // Now loop through all sub-elements

     int numChildren = original.getArgumentCount();

     // Children are searched only after the context has been restored, so each recursive call
     // starts from the same bindings as the top level.
     for (int i=0; i < numChildren; i++)
    {
      if (containsMatch(original.getArgument(i),  pattern, context, env))
        return true;
    }

     return false;
  }


   public static boolean noMatch(Expression original, Expression pattern,
                                 Context context, Environment env)
      throws ArgumentIndexException
   {
      return !containsMatch(original, pattern, context, env);
   }


  /** Restores the context's binding mark upon exit.
   *
   *  This method checks to see if the expression can have the given
   *  pattern applied to it.  If the top level matches and the optional
   *  condition evaluates to true, it returns the replacement with its
   *  wildcards substituted.  Otherwise the children are rewritten
   *  recursively.  If nothing changes, it returns the original expression.
   *
   *  Environment is needed for the ConditionEvaluator.
   */

  static public Expression applyRule(Expression original, Expression toReplace,
                                  Expression replaceWith, Expression condition,
                                  Environment env,
                                  Context context) throws ArgumentIndexException,
                                  ExpressionException
  {
      // Restored even when a replacement is returned, so the caller's bindings are unchanged.
      // Wildcards in the result are already substituted by then.
      int mark = context.saveMark();

      try
      {
         return rewrite(original, toReplace, replaceWith, condition, env, context);
      } finally {
         context.restoreMark(mark);
      }
  }


   /**
    * Rewrites top-down. If this node matches and the condition holds, the replacement is returned
    * and its children are not visited. Otherwise each child is rewritten separately. The same
    * object is returned when nothing changed, and callers test that with !=.
    */
   private static Expression rewrite(Expression original, Expression toReplace,
                                     Expression replaceWith, Expression condition,
                                     Environment env,
                                     Context context) throws ArgumentIndexException,
                                     ExpressionException {
      // If it doesn't contain the pattern, just return the original.
      if (!containsMatch(original, toReplace, context, env))
         return original;

      int scopeMark = context.markScope();
      try
      {
        do
        {
           // Saved per binding so that a failed attempt leaks no bindings into the next
           // nextBinding round.
           int bindMark = context.saveMark();

           try
           {
              // Does the top level match the pattern?
              if ( toReplace.matches(original, context, env, false) )
              {
                 // If there is no condition, we're done.
                 if (condition == null)
                 {
                    // Substitution runs before the finally restores bindMark, so the returned
                    // expression already holds the bound values.
                    return substituteWildcards(replaceWith, env, context);
                 } else {
                    // There is a condition.  Check it and only perform the
                    //   replacement if it succeeds

                    Expression result = null;

                    int condBindMark = context.saveMark();

                    // Outside the try, so an exception from substitution propagates instead of
                    // being reported.
                    Expression cond = substituteWildcards(condition, env, context);

                    try
                    {
                       result = cond.evaluate(env);
                       if (ConditionEvaluator.evaluateCondition(env, result))
                       {
                         return substituteWildcards(replaceWith, env, context);
                       }

                    } catch (ExpressionException e) {
                       env.outputln("Exception when evaluating condition in rule.  Rule was:\n   " +
                          env.format(cond) + "\n   " + e);
                       // A condition that throws is reported, and the node is left unchanged
                       // without its children being tried.
                       return original;
                    } finally {
                       context.restoreMark(condBindMark);
                    }
                 }
              }
           } finally {
               // Always restore the binding list to leave it as we found it.
              context.restoreMark(bindMark);
           }
        } while (context.nextBinding(env));
     } finally {
        context.popScope(scopeMark);
     }

      // The top level didn't match; try to rewrite the children.
      int numChildren = original.getArgumentCount();
      // Built lazily and stays null until the first child changes. Example: for children a, b, c
      // where only b becomes b', it becomes [a, b'] at i=1, and then c is appended.
      BasicListExpression newChildren = null;
      boolean changed = false;

      for (int i=0; i < numChildren; i++)
      {
         // Each child is rewritten from the same bindings, regardless of what its siblings bound.
         int childMark = context.saveMark();
         try
         {
            Expression child = original.getArgument(i);
            Expression newChild = rewrite(child, toReplace, replaceWith, condition, env, context);
            if (newChild != child)
            {
               changed = true;
               // Copy the unchanged children seen so far.
               if (newChildren == null)
               {
                  newChildren = new BasicListExpression(numChildren);
                  for (int j=0; j < i; j++)
                     newChildren.addChild(original.getArgument(j));
               }
               newChildren.addChild(newChild);
            } else if (newChildren != null)
            {
               newChildren.addChild(child);
            }
         } finally {
            context.restoreMark(childMark);
         }
      }

      if (!changed)
         return original;

      // The operator name must have a registered constructor. Otherwise construct prints a message
      // and returns null.
      return ExpressionConstructors.construct(original.getOperatorName(),
                                              newChildren, env);
  }


  static public boolean containsWildcard(Expression original) throws ArgumentIndexException
  {
    // A Pattern counts at any depth, and its own children are not examined.
    if (original instanceof Pattern)
      return true;

    int numChildren = original.getArgumentCount();

    for (int i=0; i < numChildren; i++)
    {
      if (containsWildcard(original.getArgument(i)))
        return true;
    }

    return false;
  }


  /** Perform a substitution of all the values bound to context names.
   *  Wildcards whose name has not been bound are left unchanged.
   */
  static private Expression substituteWildcards(Expression original,
                                                Environment env,
                                                Context context) throws ExpressionException,
                                                ArgumentIndexException {
    // Subtrees without wildcards are returned as the same object rather than rebuilt.
    if (!containsWildcard(original))
      return original;

    if (original instanceof Pattern) {
      Pattern p = (Pattern)original;
      Expression result = context.lookup(p.getName());
      // Unbound wildcards stay in place, so the result may still contain patterns.
      if (result == null)
        return original;
      else
        return result;
    }

    // Loop through all sub-elements and try to substitute

    int numChildren = original.getArgumentCount();

    BasicListExpression children = new BasicListExpression(numChildren);

    for (int i=0; i < numChildren; i++)
    {
      Expression child = original.getArgument(i);
      if (containsWildcard(child))
      {
        Expression newChild = substituteWildcards(child, env, context);
        children.addChild(newChild);
      } else {
        children.addChild(child);
      }
    }

    // We need to construct the new expression.
    return ExpressionConstructors.construct( original.getOperatorName(),
                                             children, env);
  }


  /** Recursively searches expression and returns true if it contains
   *  any symbolic reference. */

  public static boolean containsSymbolRef(Expression original)
       throws ArgumentIndexException {

      if (original instanceof SymbolExpression) {
            return true;
      }

      int numChildren = original.getArgumentCount();

      for (int i=0; i < numChildren; i++)
      {
         if ( containsSymbolRef(original.getArgument(i)))
              return true;
      }

      return false;
   }


	/** Sorts the list in place with ExpressionComparator, unless it is
	 * already sorted. This method modifies the ListExpression. */

   public static void sortByComplexity(ArrayExpression list, Environment env)
      throws ArgumentIndexException
   {
      int len = list.getArgumentCount();
      // Lists with 0 or 1 elements need no sorting.
      if (len <= 1)
         return;

      // Check if the list is already sorted first; if it is, no sort
      // is needed.

      boolean isSorted = true;
      Expression prev = list.getArgument(0);
      Comparer comp = ExpressionComparator.INSTANCE;

      try
      {
         for (int i=1; i<len; i++)
         {
            Expression elem = list.getArgument(i);
            // Equal neighbours count as sorted. Only a predecessor that compares strictly greater
            // triggers the sort.
            if ( comp.compare(prev, elem, env, null) > 0 )
            {
               isSorted = false;
               break;
            }

            prev=elem;
         }
      } catch (ExpressionException e)
      {
         // If comparison can't be carried out, the list can't be sorted.
         return;
      }

      if (!isSorted)
      {
         try
         {
            QuickSort.sort(list, ExpressionComparator.INSTANCE, env, null);
         } catch (ExpressionException e)
         {
            // If comparison can't be carried out, the list can't be sorted.
            return;
         }
      }
   }


   /** Puts the terms of a sum or product into their canonical order, so that
    *  like terms stand next to each other.  A list that cannot be sorted (for
    *  example because it holds patterns) is left in its order.  This method
    *  modifies the list. */

   public static void normalize(ArrayExpression list, Environment env)
      throws ArgumentIndexException
   {
      sortByComplexity(list, env);
   }


   /** Returns true if the normalized list is not to be grouped into like
    *  terms.  Grouping matches neighbouring terms (without their numeric
    *  coefficients) against each other, so:
    *  - a list whose patterns are all plain anything-patterns, as in
    *    _a + 2 _a, may be grouped, since such patterns match each other only
    *    by name;
    *  - any other list holding a pattern is not grouped, since its pattern
    *    would match, and be bound to, a term that is not like it;
    *  - a list without patterns has nothing to group when its terms are
    *    symbols whose names strictly increase; any other list may hold like
    *    terms. */

   public static boolean isNormalized(ArrayExpression list)
      throws ArgumentIndexException
   {
      int len = list.getArgumentCount();
      boolean hasPatterns = false;
      boolean hasOthers = false;
      boolean distinctSymbols = true;
      String prev = null;

      for (int i=0; i<len; i++)
      {
         Expression term = list.getArgument(i);
         // Strip a numeric coefficient, as in 3 x.
         if (term instanceof MultiplyExpression && term.getArgumentCount() == 2 &&
             term.getArgument(0) instanceof UnitExpression)
            term = term.getArgument(1);

         if (containsWildcard(term))
         {
            if (!(term instanceof AnythingPattern))
               return true;
            hasPatterns = true;
            continue;
         }

         hasOthers = true;
         if (!(term instanceof SymbolExpression))
         {
            distinctSymbols = false;
            continue;
         }

         String name = ((SymbolExpression)term).getSymbolName();
         if (prev != null && prev.compareTo(name) >= 0)
            distinctSymbols = false;
         prev = name;
      }

      if (hasPatterns)
         return hasOthers;
      return distinctSymbols;
   }


   /** Returns true if the expression is or holds a pattern.  Matching against
    *  it must then try the ways its elements can be paired with those of the
    *  other expression, since the canonical order of the elements says
    *  nothing about which of them a pattern stands for. */

   public static boolean isPermutable(Expression e)
      throws ArgumentIndexException
   {
      return containsWildcard(e);
   }


   /** Expands the given rule into all the rules produced by its
    *  MultiPattern alternatives, using a fresh context. */

   public static Vector expand(TransformationRule rule, Environment env)
      throws ArgumentIndexException, ExpressionException
   {
      // A new Vector and match state are used per call, so no bindings carry over between rules.
      return expandInto(rule, new Vector(), new BacktrackingMatchState(), env);
   }


   /** Finds the MultiPattern in the rule (if any) and applies each of its
    *  alternatives to the rule, recursively expanding the results and
    *  adding the fully-expanded rules to the accumulator.
    *
    *  @param  thisRule - the rule to expand
    *  @param  accumulator - the expanded rules found so far
    *  @param  context - the binding context
    *  @param  env - the current environment
    */

   private static Vector expandInto(TransformationRule thisRule,
                                    Vector accumulator,
                                    Context context,
                                    Environment env)
      throws ArgumentIndexException, ExpressionException
   {
      // First, search for a MultiPattern we can expand.  If we don't find
      //   one, just add the rule itself.
      MultiPattern or = findRuleSet(thisRule);
      // Base case of the recursion. A rule with no MultiPattern is added as it is.
      if (or==null)
      {
         accumulator.addElement(thisRule);
         return accumulator;
      }

      // Now find all matching expressions.

      int len = or.getArgumentCount();

      for (int i=0; i<len; i++)
      {
         Expression inst = or.getArgument(i);

         int bindMark = context.saveMark();
         Expression replaced;
         try
         {
            // Substitutes alternative i for the MultiPattern, giving one rule per alternative.
            replaced = ListUtils.applyRule(thisRule, or, inst, null, env, context);
         } finally {
            context.restoreMark(bindMark);
         }

         // Index 0 is cast to AnythingPattern. Whenever a later alternative is not a Pattern, the
         // first alternative must therefore be an AnythingPattern, or a ClassCastException is
         // thrown.
         if (!(inst instanceof Pattern) && i!= 0)
         {
            // Re-(un)check thisRule against all the others, but refuse "any"
            // when encountered.

            AnythingPattern any = (AnythingPattern)or.getArgument(0);

            bindMark = context.saveMark();
            try
            {
               // Refusal applies only during this second pass, which replaces remaining
               // occurrences of the first alternative with inst.
               any.setRefuseAny(true);
               replaced = ListUtils.applyRule(replaced, any, inst, null, env, context);
               any.setRefuseAny(false);
            } finally {
               context.restoreMark(bindMark);
            }
         }

         // The cast requires applyRule to yield a TransformationRule. That holds when the node is
         // returned unchanged or rebuilt through the "TransformationRule" constructor.
         ListUtils.expandInto((TransformationRule)replaced, accumulator, context, env);
      }

      return accumulator;
   }


   /** Find the contained MultiPattern (if any) within an the given
    *  expression. */

   public static MultiPattern findRuleSet(Expression e)
      throws ArgumentIndexException
   {
      // Pre-order search returning the first MultiPattern. One nested inside it is found only
      // after the outer one has been replaced.
      if (e instanceof MultiPattern)
         return (MultiPattern)e;

      int len = e.getArgumentCount();

      for (int i=0; i<len; i++)
      {
         Expression inst = e.getArgument(i);
         MultiPattern result = findRuleSet(inst);
         if (result != null)
            return result;
      }

      return null;
   }


   /** Recursively searches expression and returns a set of the names of all
    *  symbolic references, as StringExpressions.  */

   public static SetExpression getSymbols(Expression original)
   {
      BasicSetExpression result = new BasicSetExpression();
      getSymbolsIntoList(original, result);
   	return result;
	}


   private static void getSymbolsIntoList(Expression original, SetExpression result)
   {
      if (original instanceof SymbolExpression)
      {
         // This is a symbol expression.  Add it to our list.
         result.addItem( new StringExpression(
            ((SymbolExpression)original).getSymbolName() ) );
         return;
      }

      int numChildren = original.getArgumentCount();

      // An ArgumentIndexException stops the loop after printing a message, leaving the symbols
      // found so far in the result.
      try
      {
         for (int count=0; count < numChildren; count++)
         {
           getSymbolsIntoList(original.getArgument(count), result);
         }
      } catch (ArgumentIndexException e)
      {
           System.err.println("SymbolicUtils.getSymbols() got InvalidChildException:\n  " + e);
      }
	}


	/** Recursively searches expression and returns a list of all symbolic
	 *  references with their complexities.  The elements of the list are
	 *  lists of the form:
	 *        [name, complexity]
	 *  sorted by complexity, then by name.
	 */

	public static ArrayExpression  getSymbolsByComplexity(Expression original,
		Environment env)
	{
		// Hashtable key order is unspecified, hence the sort below.
		Hashtable h = new Hashtable();

		// First "count" the symbols in the given expression.  The hash
		// key is the symbol name, and the value is a cumulative complexity
		// score for the expression.
		countSymbols(original, h, 0, env);

		BasicListExpression result = new BasicListExpression(h.size());

		// Run through all the values in the hashtable and add them to
		// the result enumeration.
		Enumeration e = h.keys();
		while (e.hasMoreElements())
		{
			String name = (String)e.nextElement();
			NonterminalExpression list = new BasicListExpression(2);
			list.addChild( new StringExpression(name));
			list.addChild(NumericValue.of((Integer)h.get(name)));
			result.addChild(list);
		}

		try
		{
			// On failure the message is printed and the list is returned in whatever order it
			// holds.
			QuickSort.sort(result, ComplexityComparator.INSTANCE, env, null);
		} catch (ExpressionException e2)
		{
			env.outputln("Unexpected EvaluationException in "+
				"getSymbolsByComplexity.\n" + e2);
		}
		return result;
	}


	/** Add the given expression's symbols and complexities to the hashtable,
	 *  recursively.  The key is the symbol name and the value is a complexity
	 *  number.
	 */

	private static void countSymbols(Expression original, Hashtable h,
		int depth, Environment env)
	{
		if (original instanceof SymbolExpression)
		{
			// This is a symbol expression.  Add it to our list.
			String name = ((SymbolExpression)original).getSymbolName();

			int count = 0;

			Integer o = (Integer)h.get(name);
			// A name not seen before starts at 0.
			if (o != null)
				count = o.intValue();

			// Add this symbol expression's complexity to our running total.
			h.put(name, new Integer(count + depth));
			return;
		}

		int numChildren = original.getArgumentCount();

		try
		{
			for (int count=0; count < numChildren; count++)
			{
					// Children sit one level deeper than their parent.
					countSymbols(original.getArgument(count), h, depth + 1, env);
			}
		} catch (ArgumentIndexException e)
		{
			System.err.println("SymbolicUtils.getSymbolsByComplexity() got InvalidChildException:\n  " + e);
		}
	}


}
