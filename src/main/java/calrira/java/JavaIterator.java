package calrira.java;

import calrira.expr.Environment;
import calrira.expr.EnumerableExpression;
import calrira.expr.ExpressionEnumerator;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionMaker;

import java.util.Iterator;

/**
 * This class wraps a <tt>java.util.Iterator</tt> to make it enumerable
 * by Calrira.
 */
public class JavaIterator extends JavaObjectExpression implements EnumerableExpression {

   private Iterator iterator;
   private ExpressionMaker converter;


   public JavaIterator(Iterator iterator) {
      super(iterator);
      this.iterator = iterator;
      this.converter = ExpressionMaker_Default.INSTANCE;
   }


   /**
    * A caller-supplied converter lets elements become something other than the default Calrira
    * mapping.
    */
   public JavaIterator(Iterator iterator, ExpressionMaker converter) {
      super(iterator);
      this.iterator = iterator;
      this.converter = converter;
   }



   /**
    * Every enumeration shares the same underlying Iterator, so a second enumeration resumes where
    * the first stopped rather than starting over.
    */
   @Override
   public ExpressionEnumerator getEnumeration(Environment env) throws ExpressionException {
      return new IteratorWrapper(iterator, converter);
   }

}
