package calrira.expr;

/**
 * This interface models a set of distinct elements.
 */
public interface SetExpression extends EnumerableExpression {
   /**
    * Name string for this kind of expression; elements are distinct, so adding an item that is
    * already present does not duplicate it.
    */
   final String SET = "set";

   /**
    * Returns true if the set contains the selected item.
    */
   public boolean containsItem(HashingExpression item); 
   
   /**
    * Add an item to this set.  
    */
   public void addItem( HashingExpression item );
   
   /**
    * Removes an element from this set.
    */
   public void removeItem( HashingExpression object );
   
   /**
    * Returns an enumeration of the arguments in the list.
    */
   public EnumerableExpression iterator();
  
   /**
    * Returns the number of elements in this
    * enumerable collection.
    */
   public int size();


   /**
    * Clears the elements in the collection.
    */   
   public void clear();
}
