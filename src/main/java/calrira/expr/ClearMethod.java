package calrira.expr;

import calrira.function.UnaryMethod;

// Removes all entries from the dictionary and returns it.
class ClearMethod extends UnaryMethod {
   private final HashDictionary.DictionaryMethods owner;

   ClearMethod(HashDictionary.DictionaryMethods owner, boolean doSwap) {
      super(doSwap);
      this.owner = owner;
   }

   protected Expression runClear(Environment env, HashDictionary dict) {
      // The dictionary is cleared in place and the same object is returned.
      dict.table.clear();
      return dict;
   }

   protected Expression doMethod(Environment env, Object arg0)
         throws ExpressionException {
      // A receiver that is not a HashDictionary fails with ClassCastException.
      return runClear(env, (HashDictionary)arg0);
   }
}
