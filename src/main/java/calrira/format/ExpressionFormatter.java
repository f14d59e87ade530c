/*
 * Declares one formatting method per kind of expression node, plus formatUnknown as the catch-all.
 * Each method takes the cast node, the environment, an indent level and the format options, and
 * returns the node's text. AbstractExpressionFormatter implements this interface and chooses the
 * method with dispatchFormat, so when routed that way, the narrower methods only see nodes that
 * failed every earlier type test.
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
import calrira.expr.SetExpression;
import calrira.expr.StatementList;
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

/**
 *  An object that can print Calrira expressions, usually for viewing, but
 *  sometimes for input into the Calrira parser.  Implementations can format
 *  expressions differently depending on what sort of output is required.
 */

public interface ExpressionFormatter {

  /**
   * Reached from dispatchFormat for DateExpression2 values that are not self-formatting,
   * Formattable, strings or units.
   */
  public String formatDate(DateExpression2 ie, Environment env,
                           int indentLevel, FormatOptions options);

  /**
   *  Format a function call.
   */
  public abstract String formatFunctionCall(FunctionCall me, Environment environment,  int indentLevel, FormatOptions options);


  /**
   * DefaultConverterFormatter implements this by trying a registered default conversion before the
   * inherited formatting.
   */
  public abstract String formatUnit(UnitExpression ue, Environment environment, int indentLevel, FormatOptions options);

  /**
   *  Format a string constant value.
   */
  public abstract String formatString(StringValue sve, Environment environment, int indentLevel, FormatOptions options);


  /**
   * TextElement is tested late in dispatchFormat, so a text element that also matches an earlier
   * type goes to that type's method instead.
   */
  public abstract String formatTextElement(TextElement te, Environment environment, int indentLevel, FormatOptions options);

  /**
   * Receives VoidExpression nodes, which dispatchFormat tests before NullValue and
   * SymbolExpression.
   */
  public abstract String formatEmpty(VoidExpression ve, Environment environment, int indentLevel, FormatOptions options);

  /**
   * Receives NullValue nodes; a null Java reference is not routed here but to formatUnknown.
   */
  public abstract String formatUndefined(NullValue nv, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatSymbol(SymbolExpression nv, Environment environment, int indentLevel, FormatOptions options);

  /**
   * Through dispatchFormat, only Truthable nodes that passed the string, unit, date, function
   * call, void, null and symbol tests reach this method.
   */
  public abstract String formatBoolean(Truthable bv, Environment environment, int indentLevel, FormatOptions options);

  /**
   * Catch-all for EnumerableExpression nodes that are not ordered lists, arrays or any type tested
   * earlier.
   */
  public abstract String formatEnumerating(EnumerableExpression ee, Environment environment, int indentLevel, FormatOptions options);

  /**
   * Receives ArrayExpression nodes that are not OrderedListExpression, because the ordered-list
   * test comes first.
   */
  public abstract String formatList(ArrayExpression ae, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatOperator(OperatorExpression oe, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatGraphics(GraphicsExpression ge, Environment environment, int indentLevel, FormatOptions options);

  /**
   * This takes calrira.function.FunctionDefinition, a different type from calrira.expr.Expression, which is
   * the general type accepted by formatUnknown.
   */
  public abstract String formatFunctionDefinition(calrira.function.FunctionDefinition fd, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatReturn(ReturnExpression me, Environment environment, int indentLevel, FormatOptions options);

  /**
   * Receives DereferenceExpression nodes that are not method calls, object dereferences or
   * returns, since those are tested first.
   */
  public abstract String formatDereference(DereferenceExpression me, Environment environment, int indentLevel, FormatOptions options);

  /**
   * FormattableObject is tested ahead of operators, sets, dictionaries and lists, so objects of
   * this kind never reach those methods through dispatchFormat.
   */
  public abstract String formatFormattableObject(FormattableObject o, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatSet(SetExpression setExpr, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatDictionary(DictionaryObject dict, Environment environment, int indentLevel, FormatOptions options);

  /**
   * FunctionArgument2 is tested before FunctionDescriptor and FunctionDefinition, so a parameter
   * node comes here.
   */
  public abstract String formatParameter(FunctionArgument2 fa, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatFunctionDescriptor(FunctionDescriptor fd, Environment environment, int indentLevel, FormatOptions options);

  /**
   * Receives every PairExpression when routed by dispatchFormat.
   */
  public abstract String formatVariableDeclaration(PairExpression vde, Environment environment, int indentLevel, FormatOptions options);

  /**
   * In AbstractExpressionFormatter, isCompound treats only StatementList nodes as compound.
   */
  public abstract String formatStatements(StatementList sl, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatObjectDereference(ObjectDereference od, Environment environment, int indentLevel, FormatOptions options);


  /**
   * MethodCallExpression is tested before ObjectDereference and DereferenceExpression, so method
   * calls come here rather than to those methods.
   */
  public abstract String formatMethodCall(MethodCallExpression odc, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatNew(NewExpression2 ne, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatRange(RangeExpression rex, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatForLoop(ForLoop fl, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatWhileLoop(WhileExpression fl, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatDoLoop(DoLoopExpression dle, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatIf(IfExpression ifex, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatBreak(BreakExpression be, Environment environment, int indentLevel, FormatOptions options);

  public abstract String formatNext(NextExpression ne, Environment environment, int indentLevel, FormatOptions options);

  /**
   * MultiForLoop is tested after ForLoop, so a node that is both goes to formatForLoop.
   */
  public abstract String formatMultiForLoop(MultiForLoop fl, Environment env, int indentLevel, FormatOptions options);

  public abstract String formatTry(TryExpression tex, Environment env, int indentLevel, FormatOptions options);

  /**
   * RegexpExpression is tested just before SubstitutionExpression, the last check before
   * formatUnknown.
   */
  public abstract String formatRegexp(RegexpExpression rex, Environment env, int indentLevel, FormatOptions options);

  public abstract String formatSubstitution(SubstitutionExpression rex, Environment env, int indentLevel, FormatOptions options);


  /**
   * OrderedListExpression is tested before ArrayExpression, so ordered lists come here rather than
   * to formatList.
   */
  public abstract String formatOrderedList(OrderedListExpression expr, Environment env, int indentLevel, FormatOptions options);


  /**
   *  This function is called by default when we encounter a kind of
   *  expression we do not yet know how to handle.
   */
  public String formatUnknown(Expression expr, Environment env,
                              int indentLevel, FormatOptions options);


}
