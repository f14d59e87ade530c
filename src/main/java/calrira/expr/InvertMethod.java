/*
 * Supplies the dictionary method invert: doMethod casts its receiver to HashDictionary and returns
 * whatever DictUtils.invert builds from it in the given environment.
 */
package calrira.expr;

import calrira.function.UnaryMethod;

// Returns the inverted dictionary.
class InvertMethod extends UnaryMethod {
   private final HashDictionary.DictionaryMethods owner;

   InvertMethod(HashDictionary.DictionaryMethods owner, boolean doSwap) 
         throws ExpressionException {
      super(doSwap);
      this.owner  = owner;
   }

   
   protected DictionaryObject runInvert(Environment env, HashDictionary dict) 
         throws ExpressionException {
      return DictUtils.invert(dict, env);
   }


   protected Expression doMethod(Environment env, Object arg0) 
         throws ExpressionException {
      // A receiver that is not a HashDictionary fails this cast.
      return runInvert(env, (HashDictionary)arg0);
   }
}
