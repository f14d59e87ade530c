package calrira.text;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.function.FunctionSource;
import calrira.function.SingleArgListFunction;

/**
 * Registers text builtins that escape and unescape strings:
 * <ul>
 * <li><code>escapeXML[str]</code> replaces &amp;, &lt;, &gt; and quotes
 *     with XML entity references;</li>
 * <li><code>escapeUnicode[str]</code> writes every character outside ASCII
 *     as a \\u escape;</li>
 * <li><code>unescapeUnicode[str]</code> turns \\u escapes back into the
 *     characters.</li>
 * </ul>
 * Each applies element by element to a list of strings.
 */
public class TextFunctions extends FunctionSource {

  public TextFunctions() throws ExpressionException {
    super("TextFunctions");

    defineFunctions();
  }


  private void defineFunctions() throws ExpressionException {
    // An argument that is not a string throws a ConversionException; a list is converted element
    // by element.
    addFunction("escapeXML", new SingleArgListFunction(true) {
      protected Expression convertElement(Environment env, Expression arg)
          throws ExpressionException {
        // Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
        return new StringExpression(XmlEscaper.escape(getString(arg, "escapeXML", env, this)));
      }

      public boolean isListable() {
        return true;
      }
    });

    addFunction("escapeUnicode", new SingleArgListFunction(true) {
      protected Expression convertElement(Environment env, Expression arg)
          throws ExpressionException {
        return new StringExpression(TextUtils.escapeNonAscii(getString(arg, "escapeUnicode", env, this)));
      }

      public boolean isListable() {
        return true;
      }
    });

    addFunction("unescapeUnicode", new SingleArgListFunction(true) {
      protected Expression convertElement(Environment env, Expression arg)
          throws ExpressionException {
        return new StringExpression(TextUtils.unescapeUnicode(getString(arg, "unescapeUnicode", env, this)));
      }

      public boolean isListable() {
        return true;
      }
    });
  }


  /** Returns the string value of the argument, or throws if it is not a string. */
  private static String getString(Expression arg, String functionName, Environment env, Expression caller)
      throws ConversionException {
    // Only string values are accepted; numbers and other values are not converted to text.
    if (arg instanceof StringValue)
      return ((StringValue) arg).getString();

    // The message includes the formatted argument so that the user can see what was passed.
    throw new ConversionException("Argument to " + functionName + "[str] must be a string.  Argument was: " +
        env.format(arg), caller);
  }
}
