package calrira.java;

import calrira.expr.Environment;
import calrira.expr.ExpressionEnumerator;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionMaker;
import calrira.expr.Expression;

import java.util.Iterator;

/**
 * Wraps a Java Iterator for enumeration by an ExpressionEnumerator
 */
public class IteratorWrapper implements ExpressionEnumerator {
   private Iterator iterator;
   private ExpressionMaker converter;

   /**
    * @param iterator   The Iterator object to wrap
    * @param converter  The ExpressionMaker to map each object in the
    *                   iterator into a Calrira expression.
    */
   public IteratorWrapper(Iterator iterator, ExpressionMaker converter) {
      this.iterator = iterator;
      this.converter = converter;
   }

   /**
    * Once the iterator has been exhausted or disposed, every later call returns null without
    * touching the underlying Iterator again.
    */
   @Override
   public Expression getNext(Environment env) throws ExpressionException {
      // Once the iterator is exhausted it is set to null so that
      // iterator.hasNext() is not called again.

      if (iterator == null)
         return null;

      if (!iterator.hasNext()) {
         // Signal end-of-iteration by setting to null.
         iterator = null;
         return null;
      }

      // Each element passes through the converter; a null element is handed to it as is, so the
      // converter decides how null looks in Calrira.
      return converter.makeExpression(iterator.next(), env);
   }


   /**
    * After dispose, getNext returns null; this wrapper keeps no reference to the iterator or
    * converter afterward.
    */
   @Override
   public void dispose() {
      iterator = null;
      converter = null;
   }
}
