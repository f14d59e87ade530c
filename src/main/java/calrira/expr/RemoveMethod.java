/*
 * Supplies the dictionary method remove: doMethod casts the receiver to HashDictionary and passes
 * the key to runRemove, which deletes the entry directly from the backing Hashtable and returns
 * its old value.
 */
package calrira.expr;

import calrira.function.InstanceFunction;

/**
 * Removes the given key from the dictionary and returns its value, or the
 * null value if it was not present.
 */
class RemoveMethod extends InstanceFunction {
   private final HashDictionary.DictionaryMethods owner;

   RemoveMethod(HashDictionary.DictionaryMethods owner, boolean doSwap) 
         throws ConversionException {
      super(doSwap);
      this.owner = owner;
   }

   protected Expression runRemove(Environment env, HashDictionary dict, 
                                       Expression key)
         throws ConversionException {
      if (key instanceof HashingExpression) {
         Expression removed = (Expression)dict.table.remove(key);
         // Hashtable.remove gives null for an absent key, so this maps it to NullValue.INSTANCE.
         if (removed == null) {
            return NullValue.INSTANCE;
         }
         return removed;
      } else {
         // A non-hashing key is refused with ConversionException rather than treated as absent.
         throw new ConversionException("containsKey: Dictionary can never "+
               "contain value "+env.format(key)+" because it's not a hashable expression.", key);
      }
   }

   protected Expression doMethod(Environment env, Expression arg0, 
                                 Expression arg1)
         throws ExpressionException {
      return runRemove(env, (HashDictionary)arg0, arg1);
   }
}
