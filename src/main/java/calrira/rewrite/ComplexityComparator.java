package calrira.rewrite;

import calrira.errors.NotComparableException;
import calrira.expr.ArgumentIndexException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ThreeWayComparison;
import calrira.function.Comparer;
import calrira.interval.IncomparableException;

/** This class implements a comparator to sort sets of (content, complexity)
    pairs which were returned from ListUtils.getSymbolsByComplexity.  It first
    sorts on the complexity values, and if the complexities are equal, sorts
    on the content values.
 */

public class ComplexityComparator implements Comparer {

   /** A single instance of this class should be sufficient, since it has
    *  no instance variables and never needs to change state. */
   public final static ComplexityComparator INSTANCE = new ComplexityComparator();

   private ComplexityComparator() {}

   /**
    * Compares two [content, complexity] pairs. Complexity at index 1 decides first, and content at
    * index 0 breaks ties.
    */
   public int compare(Expression a, Expression b, Environment env,
    Expression options) {
      try {
         Expression aCompl = a.getArgument(1);
         Expression bCompl = b.getArgument(1);
         int comp = ThreeWayComparison.compareValues(aCompl, bCompl, env);
         if (comp != 0)
            return comp;
         // Otherwise, sort on content values
           aCompl = a.getArgument(0);
           bCompl = b.getArgument(0);
         return ThreeWayComparison.compareValues(aCompl, bCompl, env);
      } catch (ArgumentIndexException e) {
         env.outputln("Unexpected InvalidChildException when sorting in " +
          "getUnknownsByComplexity.\n" + e);
      } catch (NotComparableException e) {
         env.outputln("Unexpected NotComparableException when sorting in " +
          "getUnknownsByComplexity.\n" + e);
      } catch (IncomparableException e) {
         env.outputln("Unexpected OverlapException when sorting in " +
          "getUnknownsByComplexity.\n" + e);
      }
      // Reached only after one of the exceptions above. Reporting the pair as equal lets the
      // surrounding sort continue instead of aborting.
      return 0;
   }

} // class ComplexityComparator
