/*
 * dict[] takes no arguments and returns a new, empty HashDictionary.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.HashDictionary;

class DictFunction extends ZeroArgFunction {
   private final BuiltinFunctions outer;

   protected Expression compute(Environment env) throws ExpressionException {
      // Each call makes a fresh object, so two results never share entries.
      return new HashDictionary();
   }

   DictFunction(BuiltinFunctions outer, boolean sourceIsNonterminal) {
      super(sourceIsNonterminal);
      this.outer = outer;
   }
}
