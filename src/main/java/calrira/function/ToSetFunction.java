/*
 * Exposes SetOperations.toSet as a function: convertElement passes its argument with the
 * environment to toSet and returns the result directly.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.SetOperations;

/**
 * Calrira function "toSet", which converts its argument into a set.
 */

class ToSetFunction extends SingleArgListFunction {

  ToSetFunction(BuiltinFunctions builtinFunctions, boolean catchExceptions) throws ExpressionException {
    super(catchExceptions);
  }

  protected Expression convertElement(Environment env, Expression a) throws ExpressionException {
    return SetOperations.toSet(a, env);
  }
}
