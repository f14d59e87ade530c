package calrira.expr;

/**
 * Enumerates over the elements of an array of expressions.
 */
public class ArrayEnumerator implements ExpressionEnumerator {
   private int index;
   private ArrayExpression items;


   /**
    * Creates an ArrayEnumerator that enumerates over the elements of
    * a list of Calrira expressions.
    *
    * @param items the array whose elements are enumerated
    */
   public ArrayEnumerator(ArrayExpression items) {
      this.items = items;
      index = 0;
   }


   public Expression getNext(Environment env) throws ExpressionException {
      // After dispose returns null, the same as at the end of the array.
      if (items == null) {
         return null;
      }

      if (index < items.getArgumentCount()) {
         // The index moves forward only when an element is returned, so calls past the end keep
         // returning null.
         return items.getArgument(index++);
      } else {
         return null;
      }
   }

   public void dispose() {
      items = null;
   }
}
