/*
 * Supplies the dictionary method containsKey: doMethod takes the receiver as arg0, casts it to
 * HashDictionary and passes it with the key to runContainsKey, which answers with the shared TRUE
 * or FALSE instance.
 */
package calrira.expr;

import calrira.function.InstanceFunction;

/**
 * Returns whether the dictionary contains the given key.
 */
class ContainsKeyMethod extends InstanceFunction {
   private final HashDictionary.DictionaryMethods owner;

   ContainsKeyMethod(HashDictionary.DictionaryMethods owner, boolean doSwap) 
         throws ConversionException {
      super(doSwap);
      this.owner = owner;
   }

   protected Expression runContainsKey(Environment env, HashDictionary dict, 
                                       Expression key)
         throws ConversionException {
      // A key that is not a HashingExpression is refused with ConversionException instead of
      // yielding FALSE.
      if (key instanceof HashingExpression) {                  
         return BooleanExpression.valueOf(dict.containsKey((HashingExpression)key, env));
      } else {
         throw new ConversionException("containsKey: Dictionary can never "+
               "contain value "+env.format(key)+" because it's not a hashable expression.", key);
      }
   }

   protected Expression doMethod(Environment env, Expression arg0, 
                                 Expression arg1)
         throws ExpressionException {
      // A receiver that is not a HashDictionary fails this cast.
      return runContainsKey(env, (HashDictionary)arg0, arg1);
   }
}
