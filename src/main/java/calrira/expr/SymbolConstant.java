package calrira.expr;

/**
 * This class is responsible for wrapping up the value of a symbol and
 * throwing an exception if someone tries to change it.  If this class
 * is instantiated, it throws an exception if someone tries to add in a new
 * value to this collector.
 */
public class SymbolConstant implements ExpressionCollector {

   private Expression value;

   /**
    * This cannot be constructed without an initial value.
    */
   public SymbolConstant(Expression value) {
      // The value is fixed here; add always throws, so later assignment is refused.
      this.value = value;
   }


   public void add (Expression value) throws ReadOnlyException {
      throw new ReadOnlyException("Cannot modify the value of this symbol.",
                                  value);
   }


   /**
    * Returns the value of this object.
    */
   public Expression getResult() {
      return value;
   }

   /**
    * Returns false, since the value is fixed only within the scope that made this collector.
    */
   public boolean isCacheable() {
      return false;
   }
}
