/*
 * exit[] takes no arguments and never returns a value: compute always throws a
 * ControlFlowException carrying this function object.
 */
package calrira.function;

import calrira.expr.ControlFlowException;
import calrira.expr.Environment;
import calrira.expr.Expression;

class ExitFunction extends ZeroArgFunction {
   private final BuiltinFunctions outer;

   protected Expression compute(Environment env) throws ControlFlowException {
      throw new ControlFlowException(this);
   }

   ExitFunction(BuiltinFunctions outer, boolean sourceIsNonterminal) throws ControlFlowException {
      super(sourceIsNonterminal);
      this.outer = outer;
   }
}
