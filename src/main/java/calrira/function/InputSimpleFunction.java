package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.NullValue;
import calrira.expr.StringExpression;

/**
 * A function which interactively prompts the user for input using the 
 * environment's interface to the outside world.  If no input is returned,
 * the null value is returned.
 */

class InputSimpleFunction extends SingleArgListFunction {
  InputSimpleFunction(BuiltinFunctions builtinFunctions, boolean catchExceptions) {
    super(catchExceptions);
  }

  protected Expression convertElement(Environment env, Expression prompt) {
      // Passes a null default for the prompt, and a null reply becomes the language's null value
      // rather than an empty string.
      String input = (env.input(env.format(prompt), (String) null));
      if (input == null)
        return NullValue.INSTANCE;
      else
        return new StringExpression(input); 
  }
}
