package calrira.expr;

/**
 * This interface provides the ability to access contiguous,
 * enumerable elements in an array class.
 */
public interface ArrayExpression extends HashingExpression, EnumerableExpression {
   /**
    * Name string for this kind of expression.
    */
   final String ARRAY = "array";

   /**
    * Sets the element at the specified index to the specified
    * new value.
    *
    * Note that this will throw a ReadOnlyException if an attempt
    * is made to set() an element that is in read-only mode.
    */
   public void setElement(int index, Expression value, Environment env) throws ReadOnlyException;
   
}
