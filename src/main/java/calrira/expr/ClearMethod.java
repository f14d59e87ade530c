package calrira.expr;

import calrira.function.UnaryMethod;

// Removes all entries from the dictionary and returns it.
// For a list, removes all of its elements and returns void.
class ClearMethod extends UnaryMethod {
   private final HashDictionary.DictionaryMethods owner;

    private final BasicListExpression.MethodTable table;

   ClearMethod(HashDictionary.DictionaryMethods owner, boolean doSwap) {
      super(doSwap);
      this.owner = owner;
      this.table = null;
   }

    ClearMethod(BasicListExpression.MethodTable table, boolean optimized) {
        super(optimized);
        this.table = table;
        this.owner = null;
    }

   protected Expression runClear(Environment env, HashDictionary dict) {
      // The dictionary is cleared in place and the same object is returned.
      dict.table.clear();
      return dict;
   }

    protected Expression clear(Environment env,
                            BasicListExpression self)
                            throws ExpressionException {
        // children may be null when nothing was ever added.
        if (self.children != null) {
            self.children.removeAllElements();
        }
        // An empty list counts as constant, so the next evaluate returns it directly.
        self.constant = true;

        return VoidExpression.INSTANCE;
    }

   protected Expression doMethod(Environment env, Object arg0)
         throws ExpressionException {
      // The list form is built with a list method table.
      if (table != null)
         return clear(env, (BasicListExpression) arg0);

      // A receiver that is not a HashDictionary fails with ClassCastException.
      return runClear(env, (HashDictionary)arg0);
   }
}
