/*
 * Turns an expression tree into text by routing each node to a type-specific format method that
 * concrete subclasses supply. dispatchFormat tests the node against a fixed sequence of types,
 * calls the first matching method and otherwise falls back to formatUnknown. formatExpression
 * indents that result, while formatSubExpression, used for nested parts, leaves it unindented.
 * Every format method receives the environment, the current indent level and the options, and the
 * options supply INDENT_SIZE to the indent helpers. String escaping is left to subclasses through
 * escapeString, which the two escape helpers wrap.
 */
package calrira.format;

import calrira.function.FunctionArgument2;
import calrira.function.FunctionCall;
import calrira.function.FunctionDescriptor;
import calrira.expr.ArrayExpression;
import calrira.expr.BreakExpression;
import calrira.expr.DateExpression2;
import calrira.expr.DereferenceExpression;
import calrira.expr.DictionaryObject;
import calrira.expr.DoLoopExpression;
import calrira.expr.Environment;
import calrira.expr.EnumerableExpression;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ForLoop;
import calrira.expr.GraphicsExpression;
import calrira.expr.IfExpression;
import calrira.expr.MultiForLoop;
import calrira.expr.NewExpression2;
import calrira.expr.NextExpression;
import calrira.expr.NullValue;
import calrira.expr.OperatorExpression;
import calrira.expr.OrderedListExpression;
import calrira.expr.PairExpression;
import calrira.expr.RangeExpression;
import calrira.expr.RegexpExpression;
import calrira.expr.ReturnExpression;
import calrira.expr.SelfFormattingExpression;
import calrira.expr.SetExpression;
import calrira.expr.StatementList;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.expr.SubstitutionExpression;
import calrira.expr.SymbolExpression;
import calrira.expr.TryExpression;
import calrira.expr.Truthable;
import calrira.expr.UnitExpression;
import calrira.expr.VoidExpression;
import calrira.expr.WhileExpression;
import calrira.userclass.MethodCallExpression;
import calrira.userclass.ObjectDereference;
import calrira.text.TextElement;
import calrira.text.TextUtils;

/**
 *  An object that can print Calrira expressions, usually for viewing, but
 *  sometimes for input into the Calrira parser.  This is an abstract
 *  base class with subclasses that can format expressions differently
 *  depending on what sort of output is required.
 */

public abstract class AbstractExpressionFormatter implements ExpressionFormatter2,
                                                             ExpressionFormatter {
  /**
   *  Format expr.
   *
   *  @param expr The expression to format
   *
   *  @return A <CODE>String</CODE> containing the representation of expr.
   */

  public String formatExpression(Expression expr, Environment env,
                                 int indentLevel, FormatOptions options) {
    // The indent level is used twice: dispatchFormat receives it so nested parts can lay
    // themselves out, and indent then shifts the whole result. For example, level 1 with default
    // options passes 3 to TextUtils.indent. options must be non-null here whenever indentLevel is
    // not zero, because indent reads INDENT_SIZE from it.
    return indent(dispatchFormat(expr, env, indentLevel, options), indentLevel, options);
  }


  /**
   *  Format expr starting at the indent level startIndent, as
   *  formatExpression does.  This is the entry point that environments
   *  use through the ExpressionFormatter2 interface.  Null options mean
   *  this formatter's default options.
   */
  public String format(Expression expr, Environment env,
                       int startIndent, FormatOptions options) {
    // Only this entry point substitutes defaults; formatExpression and the indent helpers read
    // options directly.
    if (options == null)
      options = getDefaultOptions();
    return formatExpression(expr, env, startIndent, options);
  }


  /**
   *  Format a sub-expression of a larger expression.  Unlike
   *  formatExpression, this does not indent the result.
   */
  public String formatSubExpression(Expression expr, Environment env,
                                    int indentLevel, FormatOptions options) {
    // Nested parts are formatted through this method, so indentation is applied once by the
    // outermost formatExpression rather than again at every level of nesting.
    return dispatchFormat(expr, env, indentLevel, options);
  }


  /**
   *  An internal helper function that dispatches a formatting request
   *  to the correct format___ method.  This function is called by both
   *  formatExpression and formatSubExpression.  This function does
   *  *NOT* indent the string.
   */
  protected String dispatchFormat(Expression expr, Environment env,
                                 int indentLevel, FormatOptions options) {
    //  Actually the first thing to do here is to ask the expression
    //  itself to format.
    if (expr instanceof SelfFormattingExpression) {
      // A self-formatting expression produces its own text, so none of this formatter's methods,
      // including subclass overrides, are consulted for it.
      return ((SelfFormattingExpression) expr).format(env, indentLevel, options);
    }
    if (expr instanceof calrira.expr.Formattable) {
      return ((calrira.expr.Formattable) expr).formatAsString(env, indentLevel, options);
    }

    // From here on the checks run in a fixed order and the first match returns. An expression that
    // is an instance of several of these types is handled by the earliest one, so moving a check
    // changes which method formats such expressions.
    if (expr instanceof StringValue) {
      StringValue s = (StringValue) expr;
      return formatString((StringValue)s, env, indentLevel, options);
    }

    if (expr instanceof UnitExpression) {
      UnitExpression value = (UnitExpression) expr;
      return formatUnit((UnitExpression) value, env, indentLevel, options);
    }

    if (expr instanceof DateExpression2) {
      DateExpression2 drs = (DateExpression2) expr;
      return formatDate(drs, env, indentLevel, options);
    }

    if (expr instanceof FunctionCall) {
      FunctionCall fc = (FunctionCall) expr;
      return formatFunctionCall((FunctionCall) fc, env, indentLevel, options);
    }

    if (expr instanceof VoidExpression) {
      return formatEmpty((VoidExpression) expr, env, indentLevel, options);
    }


    if (expr instanceof NullValue) {
      return formatUndefined((NullValue) expr, env, indentLevel, options);
    }

    if (expr instanceof SymbolExpression) {
      return formatSymbol((SymbolExpression) expr, env, indentLevel, options);
    }

    // Truthable is tested after the string, unit, date, function call, void, null and symbol
    // cases, so formatBoolean only sees Truthable values that are none of those.
    if (expr instanceof Truthable) {
      return formatBoolean((Truthable) expr, env, indentLevel, options);
    }

    if (expr instanceof FormattableObject) {
      return formatFormattableObject((FormattableObject) expr,
                                     env, indentLevel, options);
    }

    if (expr instanceof OperatorExpression) {
      return formatOperator((OperatorExpression) expr, env, indentLevel, options);
    }

    if (expr instanceof SetExpression) {
      return formatSet((SetExpression) expr, env, indentLevel, options);
    }

    if (expr instanceof DictionaryObject) {
      return formatDictionary((DictionaryObject) expr, env, indentLevel, options);
    }

    if (expr instanceof RangeExpression) {
      return formatRange((RangeExpression) expr, env, indentLevel, options);
    }

    if (expr instanceof StatementList) {
      return formatStatements((StatementList) expr, env, indentLevel, options);
    }

    // OrderedListExpression is tested before ArrayExpression, and both are tested before
    // EnumerableExpression. As a result, formatList receives only arrays that are not ordered
    // lists, and formatEnumerating receives only enumerables that match none of the earlier
    // checks.
    if (expr instanceof OrderedListExpression) {
      return formatOrderedList((OrderedListExpression) expr, env,
                               indentLevel, options);
    }

    if (expr instanceof ArrayExpression) {
      return formatList((ArrayExpression) expr, env, indentLevel, options);
    }

    if (expr instanceof EnumerableExpression) {
      return formatEnumerating((EnumerableExpression) expr, env, indentLevel, options);
    }


    if (expr instanceof GraphicsExpression) {
      return formatGraphics((GraphicsExpression) expr, env, indentLevel, options);
    }

    if (expr instanceof MethodCallExpression) {
      return formatMethodCall((MethodCallExpression) expr, env, indentLevel, options);
    }


    if (expr instanceof ObjectDereference) {
      return formatObjectDereference((ObjectDereference) expr, env, indentLevel, options);
    }

    if (expr instanceof ReturnExpression) {
      return formatReturn((ReturnExpression) expr, env, indentLevel, options);
    }

    if (expr instanceof DereferenceExpression) {
      return formatDereference((DereferenceExpression) expr, env, indentLevel, options);
    }


    if (expr instanceof FunctionArgument2) {
      return formatParameter((FunctionArgument2) expr, env, indentLevel, options);
    }

    if (expr instanceof FunctionDescriptor) {
      return formatFunctionDescriptor((FunctionDescriptor) expr, env, indentLevel, options);
    }

    if (expr instanceof calrira.function.FunctionDefinition) {
      return formatFunctionDefinition((calrira.function.FunctionDefinition) expr, env, indentLevel, options);
    }

    if (expr instanceof ForLoop) {
      return formatForLoop((ForLoop) expr, env, indentLevel, options);
    }

    if (expr instanceof MultiForLoop) {
      return formatMultiForLoop((MultiForLoop) expr, env, indentLevel, options);
    }

    // Every PairExpression that gets this far is sent to formatVariableDeclaration, whatever the
    // pair holds.
    if (expr instanceof PairExpression) {
      return formatVariableDeclaration((PairExpression) expr, env, indentLevel, options);
    }

    if (expr instanceof NewExpression2) {
      return formatNew((NewExpression2) expr, env, indentLevel, options);
    }


    if (expr instanceof WhileExpression) {
      return formatWhileLoop((WhileExpression) expr, env, indentLevel, options);
    }


    if (expr instanceof DoLoopExpression) {
      return formatDoLoop((DoLoopExpression) expr, env, indentLevel, options);
    }

    if (expr instanceof IfExpression) {
      return formatIf((IfExpression) expr, env, indentLevel, options);
    }


    if (expr instanceof BreakExpression) {
      return formatBreak((BreakExpression) expr, env, indentLevel, options);
    }

    if (expr instanceof NextExpression) {
      return formatNext((NextExpression) expr, env, indentLevel, options);
    }


    if (expr instanceof TextElement) {
      return formatTextElement((TextElement) expr, env, indentLevel, options);
    }

    if (expr instanceof TryExpression) {
      return formatTry((TryExpression) expr, env, indentLevel, options);
    }


    if (expr instanceof RegexpExpression) {
      return formatRegexp((RegexpExpression) expr, env, indentLevel, options);
    }


    if (expr instanceof SubstitutionExpression) {
      return formatSubstitution((SubstitutionExpression) expr, env, indentLevel, options);
    }

    // Reached when no check matched, including when expr is null, since instanceof is false for
    // null.
    return formatUnknown(expr, env, indentLevel, options);
  }


  /**
   *  This function is called by default when we encounter a kind of
   *  expression we do not yet know how to handle.
   */
  public String formatUnknown(Expression expr, Environment env,
                              int indentLevel, FormatOptions options) {

    // A null expression is reported to the environment's output, and the same message is returned
    // as the text, so formatting continues instead of throwing; env must still be non-null here.
    if (expr == null) {
      String s = "AbstractExpressionFormatter.formatUnknown passed null expression!";
      env.outputln(s);
      return s;
    }

    // Builds operatorName[arg, arg, ...]. For example, an operator named f with arguments x and y
    // gives f[x, y], and one with no arguments gives f[].
    StringBuffer expression =
      new StringBuffer(expr.getOperatorName() + "[");

    for (int i = 0, argCount = expr.getArgumentCount(); i < argCount; i++) {
      if (i > 0)
        expression.append(", ");

      try {
        // Each argument goes through the full dispatch via formatSubExpression at the same indent
        // level, but is not itself indented.
        expression.append(formatSubExpression(expr.getArgument(i), env, indentLevel, options));
      } catch (ExpressionException ee) {
        // On the first ExpressionException, whether from getArgument or from formatting an
        // argument, the partial text is discarded. The message is written to the environment's
        // output, and the returned string is that message followed by a space and the exception's
        // text.
        String s = "Error in AbstractExpressionFormatter.formatUnknown";
        env.outputln(s);
        return new StringBuffer(s + " ").append(ee).toString();
      }
    }
    expression.append("]");

    return new String(expression);
  }


  /**
   *  Indents the string to the indent level specified by
   *  indentLevel, using the INDENT_SIZE option (default 3) per level.
   */
  public static String indent(String s, int indentLevel, FormatOptions options) {
    // Level zero returns s itself and never reads options, so null options are tolerated only at
    // this level.
    if (indentLevel == 0)
      return s;

    // The shift is indentLevel times INDENT_SIZE, with 3 as the fallback passed to getIntOption.
    // Level 2 with no INDENT_SIZE gives 6; level 2 with INDENT_SIZE 4 gives 8.
    return TextUtils.indent(s, indentLevel * options.getIntOption("INDENT_SIZE", 3));
  }


  /**
   *  Returns a buffer holding the indentation for the given indent level.
   */
  public static StringBuffer indentBuffer(int indentLevel, FormatOptions options) {
    // Level zero gives a new empty buffer without reading options. Otherwise the buffer comes from
    // TextUtils.spacesBuffer with the same indentLevel times INDENT_SIZE count that indent uses,
    // so both helpers agree for a given level and options.
    if (indentLevel == 0)
      return new StringBuffer();
    else
      return TextUtils.spacesBuffer(indentLevel * options.getIntOption("INDENT_SIZE", 3));
  }


  /**
   *  Returns true if the expression is a statement list.
   */
  protected boolean isCompound(Expression e) {
    // Only StatementList counts; any other expression, including null, gives false.
    if (e instanceof StatementList) {
      return true;
    }

    return false;
  }


  /**
   * Subclasses return the escaped form of in. Returning the very same String object when nothing
   * needs escaping lets escapeStringConstant reuse the original value.
   */
  protected abstract String escapeString(String in);

  // This is a cleverness intended to reduce the number of clones of values.
  // If the escaped version is the same as the unescaped version, this returns
  // the same value to save time and space.
  protected StringValue escapeStringConstant(StringValue in) {
    String s = in.getString();
    String newVal = escapeString(s);
    // This is a reference comparison, not equals: an escapeString that builds a new but equal
    // string still causes a new StringExpression to be created.
    if (newVal == s) {
      return in;
    }

    return new StringExpression(newVal);
  }


  protected String escapeStringValue(StringValue sv) {
    // Unlike escapeStringConstant, this always yields a plain String rather than a value object.
    return escapeString(sv.getString());
  }


  /**
   * There is one abstract method per type tested in dispatchFormat. Each receives the already-cast
   * expression and returns its text without the outer indentation, which formatExpression adds.
   */
  public abstract String formatOrderedList(OrderedListExpression oExpr, Environment env, int indentLevel, FormatOptions options);

  public abstract String formatSubstitution(SubstitutionExpression rex, Environment env, int indentLevel, FormatOptions options);

  public abstract String formatRegexp(RegexpExpression rex, Environment env, int indentLevel, FormatOptions options);

  public abstract String formatTry(TryExpression tex, Environment env, int indentLevel, FormatOptions options);

  public abstract String formatMultiForLoop(MultiForLoop fl, Environment env, int indentLevel, FormatOptions options);

  public abstract String formatNext(NextExpression ne, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatBreak(BreakExpression be, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatIf(IfExpression ifex, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatDoLoop(DoLoopExpression dle, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatWhileLoop(WhileExpression fl, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatForLoop(ForLoop fl, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatRange(RangeExpression rex, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatNew(NewExpression2 ne, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatMethodCall(MethodCallExpression odc, Environment environment,  int indentLevel, FormatOptions options);

  public abstract String formatObjectDereference(ObjectDereference odc, Environment environment,  int indentLevel, FormatOptions options);

  public abstract String formatStatements(StatementList sl, Environment environment,  int indentLevel, FormatOptions options);

  public abstract String formatVariableDeclaration(PairExpression vde, Environment environment,  int indentLevel, FormatOptions options);

  public abstract String formatFunctionDescriptor(FunctionDescriptor fd, Environment environment,  int indentLevel, FormatOptions options);

  public abstract String formatParameter(FunctionArgument2 fa, Environment environment,  int indentLevel, FormatOptions options);

  public abstract String formatDictionary(DictionaryObject dict, Environment environment,  int indentLevel, FormatOptions options);

  public abstract String formatSet(SetExpression setex, Environment environment,  int indentLevel, FormatOptions options);

  public abstract String formatFormattableObject(FormattableObject fo, Environment environment,  int indentLevel, FormatOptions options);

  public abstract String formatDereference(DereferenceExpression me, Environment environment,  int indentLevel, FormatOptions options);

  public abstract String formatReturn(ReturnExpression me, Environment environment,  int indentLevel, FormatOptions options);

  public abstract String formatFunctionDefinition(calrira.function.FunctionDefinition fd,  Environment environment,  int indentLevel, FormatOptions options);

  public abstract String formatGraphics(GraphicsExpression ge, Environment environment,  int indentLevel, FormatOptions options);

  public abstract String formatOperator(OperatorExpression oe, Environment environment,  int indentLevel, FormatOptions options);

  public abstract String formatList(ArrayExpression ae, Environment environment,  int indentLevel, FormatOptions options);

  public abstract String formatEnumerating(EnumerableExpression ee, Environment environment,  int indentLevel, FormatOptions options);

  public abstract String formatBoolean(Truthable bv, Environment environment,  int indentLevel, FormatOptions options);

  public abstract String formatSymbol(SymbolExpression nv, Environment environment,  int indentLevel, FormatOptions options);

  public abstract String formatUndefined(NullValue nv, Environment environment,  int indentLevel, FormatOptions options);

  public abstract String formatEmpty(VoidExpression ve, Environment environment,  int indentLevel, FormatOptions options);

  public abstract String formatTextElement(TextElement te, Environment environment,  int indentLevel, FormatOptions options);

  /**
   *  Format a string constant value.
   */
  public abstract String formatString(StringValue sv, Environment environment,  int indentLevel, FormatOptions options);


  /**
   * DefaultConverterFormatter overrides this to try a registered default unit conversion first.
   */
  public abstract String formatUnit(UnitExpression ue, Environment environment,  int indentLevel, FormatOptions options);

  /**
   *  Format a function call.
   */
  public abstract String formatFunctionCall(FunctionCall me, Environment environment,  int indentLevel, FormatOptions options);


  /**
   * format falls back to these options when it is handed null.
   */
  public abstract FormatOptions getDefaultOptions();


  public abstract FormatterInfo getFormatterInfo();

  public abstract String formatDate(DateExpression2 ie, Environment env,
                                 int indentLevel, FormatOptions options);
}
