/*
 * Pairs the elements of two enumerable sources, yielding each pair as a two-element list. A source
 * that runs out is filled in with its fallback value until the other source also ends, so the
 * number of pairs equals the longer source's length. The expression evaluates to itself. Each
 * getEnumeration call builds a new inner ZipEnumerator that opens fresh enumerations of both
 * sources and tracks its own exhaustion flags.
 */
package calrira.expr;

public class ZipExpression extends TerminalExpression implements EnumerableExpression {
   public final static String ZIP_NAME = "ZipEnumeration";

   private EnumerableExpression firstSource;
   private EnumerableExpression secondSource;

   /**
    * These fallbacks are substituted for a source once its enumeration has ended.
    */
   private Expression firstFallback;
   private Expression secondFallback;


   public ZipExpression(EnumerableExpression firstSource,
                        EnumerableExpression secondSource,
                        Expression firstFallback,
                        Expression secondFallback,
                        final Environment env) {
      this.firstSource = firstSource;
      this.secondSource = secondSource;

      this.firstFallback = firstFallback;
      this.secondFallback = secondFallback;
   }


   /**
    * Returns false.
    */
   public boolean isConstant() {
      return false;
   }

   public Expression evaluate(Environment env) {
      return this;
   }

   public String getOperatorName() {
      return ZIP_NAME;
   }

   /**
    * Returns true if "other" is a reference to this object.
    */
   public boolean matches(Expression other,
                          calrira.rewrite.Context context,
                          Environment env,
                          boolean undoBindings) {
      return other == this;
   }

   @Override
   public ExpressionEnumerator getEnumeration(Environment env) throws ExpressionException {
      // Each call creates an independent enumerator, so two loops over the same zip do not share
      // position.
      return new ZipEnumerator(env);
   }

   private class ZipEnumerator implements ExpressionEnumerator {
      private ExpressionEnumerator firstEnum;
      private ExpressionEnumerator secondEnum;

      private boolean firstDone;
      private boolean secondDone;

      public ZipEnumerator(Environment env) throws ExpressionException {
         firstEnum = firstSource.getEnumeration(env);
         // A source that returns no enumeration is treated as already exhausted, as if it were
         // empty.
         if (firstEnum == null) {
            firstDone = true;
         } else {
            firstDone = false;
         }

         secondEnum = secondSource.getEnumeration(env);
         if (secondEnum == null) {
            secondDone = true;
         } else {
            secondDone = false;
         }
      }


      public ArrayExpression nextPair(Environment env) throws ExpressionException {
         if (firstDone && secondDone) {
            return null;
         }

         Expression firstValue;
         Expression secondValue;

         if (firstDone) {
            firstValue = firstFallback;
         } else {
            firstValue = firstEnum.getNext(env);
            if (firstValue == null) {
               firstDone = true;
               firstValue = firstFallback;
            }
         }

         if (secondDone) {
            secondValue = secondFallback;
         } else {
            secondValue = secondEnum.getNext(env);
            if (secondValue == null) {
               secondDone = true;
               secondValue = secondFallback;
            }
         }

         // This check comes after both reads so that the call in which the last source ends
         // returns null instead of a pair of two fallbacks. For sources [a, b] and [x], the calls
         // give [a, x], then [b, secondFallback], then null.
         if (firstDone && secondDone) {
            return null;
         }

         // The pair always holds the first source's value at index 0 and the second source's value
         // at index 1.
         BasicListExpression list = new BasicListExpression(2);
         list.addChild(firstValue);
         list.addChild(secondValue);
         return list;
      }

      @Override
      public void dispose() {
         // Marking both sources done makes every later getNext return null, and the inner
         // enumerators are released.
         firstDone = true;
         secondDone = true;
         firstEnum = null;
         secondEnum = null;
      }

      @Override
      public Expression getNext(Environment env) throws ExpressionException {
         return nextPair(env);
      }
   }
}
