package calrira.expr;

/**
 * An interface for objects that are Calrira dictionary objects.
 */
 public interface DictionaryObject extends EnumerableExpression {
   /**
    * The constructor name that BuiltinObjectSource matches to build a dictionary.
    */
   String DICT_NAME = "dict";

   /**
    * Gets an element of this dictionary, or null if there is not
    * one for key 'key'.
    */
   Expression  get (HashingExpression key, Environment env);

   /**
    * Adds a key-value association to the dictionary of key "key" and
    * value "value".
    */
   void put(HashingExpression key, Expression value, Environment env);

   /**
    * Returns true if this dictionary contains the specified key.
    */
   boolean  containsKey (HashingExpression key, Environment env);

   /**
    * Returns the current size of this dictionary.
    */
   int getSize(Environment env);


   /**
    * Returns an enumeration over the keys in this dictionary.
    */
   EnumerableExpression keys(Environment env);
}
