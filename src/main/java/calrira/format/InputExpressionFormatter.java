/*
 * Overrides parts of a base formatter so that strings, dates, sets, dictionaries, ordered lists,
 * function definitions and formattable objects come out as text Calrira can parse again. Sets and
 * dictionaries reuse the inherited enumeration text behind a constructor prefix. Ordered lists are
 * rebuilt from their ordering function and key, then refilled with their items. Formattable
 * objects are first turned into dictionaries. The defaults are a parentless options table filled
 * once in the constructor and returned unchanged by getDefaultOptions.
 */
package calrira.format;

import calrira.expr.ArgumentIndexException;
import calrira.expr.DateExpression2;
import calrira.expr.DictionaryObject;
import calrira.expr.EnumerableExpression;
import calrira.expr.Expression;
import calrira.expr.OrderedListExpression;
import calrira.expr.SetExpression;
import calrira.expr.StatementList;
import calrira.expr.StringValue;
import calrira.function.Comparer;
import calrira.function.FunctionOrderer;

/**
 * An ExpressionFormatter that formats an Expression as something that can be
 * input to Calrira, and which can be edited and re-input into Calrira.
 */
public class InputExpressionFormatter extends BasicExpressionFormatter
{
  /**
   * With a null parent, any key the constructor does not put reads as null, so callers fall back
   * to their own defaults.
   */
  private FormatOptions defaults = new HashFormatOptions(null);

  /**
   * These defaults favor text that Calrira can parse again: input form on, approximation digits and
   * undefined-symbol display off.
   */
  public InputExpressionFormatter()
  {
    // Default options if options are not set otherwise.
    defaults.putInt(INDENT_SIZE, 3);
    defaults.putBoolean(SHOW_UNDEFINED_SYMBOLS, false);
    defaults.putBoolean(SHOW_APPROXIMATIONS, false);
    defaults.putBoolean(SHOW_DIMENSION_NAME, false);
    defaults.putBoolean(RATIONAL_AS_FLOAT, false);
    defaults.putBoolean(INPUT_FORM, true);
    defaults.putInt(ENGINEERING, 1);
  }

  protected String escapeString(String s)
  {
    return calrira.text.TextUtils.escape(s);
  }

  public String formatDate(DateExpression2 date, calrira.expr.Environment env, int indent, FormatOptions options)
  {
    return calrira.date.DateMath.format(date.getDate(), env);
  }

  public String formatString(StringValue e, calrira.expr.Environment env, int indent, FormatOptions options)
  {
    return calrira.text.TextUtils.quote(e.getName());
  }

  public String formatSet(SetExpression e, calrira.expr.Environment env, int indent, FormatOptions options)
  {
    // The inherited enumeration text follows "new set" directly with no bracket added here, unlike
    // formatDictionary, which wraps it in "new dict[...]".
    return "new set" + super.formatEnumerating(e, env, indent, options);
  }

  public String formatDictionary(DictionaryObject e, calrira.expr.Environment env, int indent, FormatOptions options)
  {
    return "new dict[" + super.formatEnumerating(e, env, indent, options) + "]";
  }

  public String formatFunctionDefinition(calrira.function.FunctionDefinition e, calrira.expr.Environment env, int indent, FormatOptions options)
  {
    StringBuffer retval = new StringBuffer("{|");

    retval.append(formatFunctionParameters(e, env, indent, options));

    retval.append("| ");

    try
    {
      // Argument 1 holds the body; with one argument or fewer the result is just "{|" plus the
      // parameters plus "| }".
      if (e.getArgumentCount() > 1)
      {
        Expression body = e.getArgument(1);

        // A compound body is cast to StatementList and written one indent level deeper on new
        // lines, with the closing brace on its own line at the current indent; any other body
        // stays on the same line before " }".
        if (isCompound(body))
        {
          retval.append("\n");
          retval.append(formatStatementsBlock((StatementList) body, env, indent + 1, options, false));
          retval.append(AbstractExpressionFormatter.indent("}", indent,
                                           options));
        }
        else
          retval.append(formatSubExpression(body, env, indent, options) + " }");
      }
      else
        retval.append("}");

      return new String(retval);
    }
    catch (ArgumentIndexException ie)
    {
      // The error text is returned as the formatted result instead of being thrown.
      return "InputExpressionFormatter.formatFunctionDefinition:  InvalidChildException:\n  "+ie;
    }
  }

  public String formatOrderedList(OrderedListExpression e, calrira.expr.Environment env, int indent, FormatOptions options)
  {
    StringBuffer retval = new StringBuffer("(new OrderedList[");

    Comparer order = e.getOrdering();
    // Only a FunctionOrderer adds arguments inside "new OrderedList[...]"; any other Comparer
    // leaves the brackets empty, and a key expression is written only alongside a function.
    if (order instanceof FunctionOrderer)
    {
      retval.append(formatSubExpression(((FunctionOrderer)order).getFunction(), env, indent, options));
      if (e.getKeyExpr() != null)
      {
        // Keyed list
        retval.append(", " + formatSubExpression(e.getKeyExpr(), env, indent, options));
      }
    }

    // The items are re-added through insertAll, so the output reads like "(new OrderedList[f,
    // k]).insertAll[...]".
    retval.append("]).insertAll[" + super.formatEnumerating((EnumerableExpression) e, env, indent, options) + "]");

    return new String(retval);
  }

  public String formatFormattableObject(FormattableObject e, calrira.expr.Environment env, int indent, FormatOptions options)
  {
    try
    {
      // Because of this conversion a formattable object is written as "new dict[...]"; if the
      // conversion fails, the exception text is returned instead.
      return formatDictionary(calrira.expr.DictUtils.toDictionary(e, env), env, indent, options);
    }
    catch (calrira.expr.ExpressionException ee)
    {
      return "InputExpressionFormatter.formatFormattableObject:\n  "+ee;
    }
  }

  public FormatterInfo getFormatterInfo()
  {
    return OutputFormatterInfos.INPUT_EXPRESSION;
  }

  public FormatOptions getDefaultOptions()
  {
    return defaults;
  }
}
