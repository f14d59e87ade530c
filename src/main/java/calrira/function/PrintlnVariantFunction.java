/*
 * Writes a line holding no text through env.outputln and returns VoidExpression.INSTANCE, so each
 * call produces output but no value.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.VoidExpression;

class PrintlnVariantFunction extends ZeroArgFunction {
   private final BuiltinFunctions outer;

   protected Expression compute(Environment env) {
      env.outputln("");
      return VoidExpression.INSTANCE;
   }

   PrintlnVariantFunction(BuiltinFunctions outer, boolean sourceIsNonterminal) {
      super(sourceIsNonterminal);
      this.outer = outer;
   }
}
