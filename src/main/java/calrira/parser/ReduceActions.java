package calrira.parser;

import calrira.expr.NewExpression2;
import calrira.expr.BooleanAlgebraExpression;
import calrira.expr.TerminalExpression;
import calrira.expr.LogicalOperator;
import calrira.expr.NewExpression;
import calrira.expr.DateExpression;
import calrira.expr.PowerExpression;
import calrira.expr.UnitExpression;
import calrira.expr.ForLoop;
import calrira.expr.WhileExpression;
import calrira.expr.ConvertExpression;
import calrira.expr.EvalExpression;
import calrira.expr.NextExpression;
import calrira.expr.SymbolExpression;
import calrira.expr.AssignmentExpression;
import calrira.expr.ReturnExpression;
import calrira.expr.DereferenceExpression;
import calrira.expr.SolveExpression;
import calrira.expr.ConformsExpression;
import calrira.expr.ColonExpression;
import calrira.expr.MultiForLoop;
import calrira.expr.MatchExpression;
import calrira.expr.PairExpression;
import calrira.expr.FunctionDefinition;
import calrira.expr.BreakExpression;
import calrira.expr.RangeExpression;
import calrira.expr.IfExpression;
import calrira.expr.TryExpression;
import calrira.expr.StatementList2;
import calrira.expr.FactorialExpression;
import calrira.expr.NullValue;
import calrira.expr.DoLoopExpression;
import calrira.expr.DivideExpression;
import calrira.expr.ComparisonExpression;
import calrira.expr.CachedExpression;
import calrira.expr.ComparisonType;
import calrira.expr.Expression;
import calrira.expr.ModulusExpression;
import calrira.expr.ThreeWayComparison;
import calrira.expr.Assignable;
import calrira.expr.MultiplyExpression;
import calrira.expr.NonterminalExpression;
import calrira.expr.NumericValue;
import calrira.expr.NoEvalExpression;
import calrira.expr.DateFormatterExpression;
import calrira.expr.StringExpression;
import calrira.expr.UnsafeEvalExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.ConditionEvaluator;
import calrira.expr.VoidExpression;
import calrira.expr.AddExpression;
import calrira.expr.ArrayExpression;
import calrira.function.FunctionCall;
import calrira.function.BasicFunctionDefinition;
import calrira.function.Definition;
import calrira.interval.IntegerValue;
import calrira.interval.Approximation;
import calrira.interval.Numeric;
import calrira.rewrite.FunctionPattern;
import calrira.rewrite.TransformationRule;
import calrira.rewrite.MultiPattern;
import calrira.rewrite.BasicTransformationRule;
import calrira.rewrite.ConstrainedPattern;
import calrira.rewrite.AnythingPattern;
import calrira.errors.ConformanceException;
import calrira.units.UnitValue;
import calrira.units.Metadata;
import calrira.units.UnitException;
import calrira.date.SimpleDateFormatter;
import calrira.date.DateValue;
import calrira.userclass.ClassInstance;
import calrira.userclass.ObjectDereference;
import calrira.userclass.DefaultUserClass;
import calrira.userclass.InterfaceDeclaration;
import calrira.userclass.MethodCallExpression;
import calrira.text.RegexSubstitution;
import calrira.text.RegexValue;
import calrira.text.TextElement;

import java.util.Stack;
import java.util.Vector;

@SuppressWarnings({"unchecked", "rawtypes", "RedundantExplicitVariableType"})
class ReduceActions {
    // Every side effect of a reduction goes through this parser: registered functions, units,
    // classes, interfaces, the current class or interface, and the final result.
    private final Parser parser;

    ReduceActions(Parser parser) {
        this.parser = parser;
    }

    /**
     * Performs the reduce action for the given rule number of the grammar.
     *
     * @param action   the action identifier
     * @param xx_ps    the parser
     * @param xx_stack the parse stack
     * @param xx_stack_depth the index of the top of the stack
     * @return a new stack entry corresponding to this particular action
     * @throws Exception if the action number is unknown
     */
    public final a.a.b_2 reduce(int action, a.a.d xx_ps, final Stack xx_stack,
                                int xx_stack_depth) throws Exception {
        int xx_state;
        int xx_start_pos;

        // Rules that act only by side effect leave $$ null and push a null value.
        Object $$ = null;

        final a.a.b_2 returnValue;

        // Offset k reads the entry k below the top, so offset 0 is the most recent symbol. Each
        // result takes new_ from the deepest entry the rule covers and do_ from the top entry.
        switch (action) {
            case 0:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                StatementList2 statementList = (StatementList2) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // The simplified top-level list is both stored in parser.result and pushed as this
                // entry's value, so both hold the same object.
                parser.result = statementList.simplify();
                $$ = parser.result;
                returnValue = new a.a.b_2(1, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 1:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                Expression command = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                returnValue = new a.a.b_2(0, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, command);
                xx_ps.new_();
            }
            break;

            case 2:
            case 3:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression expressionWithExceptions = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(3, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expressionWithExceptions);
            }
            break;

            case 4:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression expression = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(4, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expression);
            }
            break;

            case 5:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                Expression expressionan = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                returnValue = new a.a.b_2(4, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expressionan);
            }
            break;

            case 6:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                StatementList2 statementList = (StatementList2) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                Expression statement = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Null statements are dropped. The rules at 254 and 261 push null, so those
                // statements never reach the list.
                if (statement != null) {
                    // The list from the lower entry is extended in place and pushed again; no new
                    // list is made per statement.
                    statementList.addStatement(statement);
                }
                returnValue = new a.a.b_2(5, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, statementList);
            }
            break;

            case 7:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression statement = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                StatementList2 statementList = new StatementList2();
                // The list is created even when the first statement is null, so a list that starts
                // empty can still collect later statements through the rule at 175.
                if (statement != null) {
                    statementList.addStatement(statement);
                }
                returnValue = new a.a.b_2(5, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, statementList);
            }
            break;

            case 8:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                // The list sits in the middle of three entries. It is simplified here, so a block
                // may reduce to something other than a StatementList2.
                Expression statement = ((StatementList2) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_).simplify();
                returnValue = new a.a.b_2(2, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, statement);
            }
            break;

            case 9:
            {
                // An empty block yields the shared VoidExpression.INSTANCE rather than null, so it
                // is not dropped by the check at 174.
                final VoidExpression expression = VoidExpression.INSTANCE;
                returnValue = new a.a.b_2(2, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expression);
            }
            break;

            case 10:
            case 11:
            case 12:
            case 13:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                Expression definition = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                returnValue = new a.a.b_2(6, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, definition);
            }
            break;

            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression expression = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(6, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expression);
            }
            break;

            case 19:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                TryExpression tryExpression = (TryExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(6, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, tryExpression);
            }
            break;

            case 20:
            case 21:
            {
                // These two-symbol statements reduce to null and are dropped at 174 and 188.
                returnValue = new a.a.b_2(6, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, null);
            }
            break;

            case 22:
            {
                // Single-symbol form of the rule at 254; also reduces to null.
                returnValue = new a.a.b_2(6, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, null);
            }
            break;

            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            {
                // All fourteen cases share one entry code and push null. Nothing is read from the
                // stack.
                returnValue = new a.a.b_2(58, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, null);
            }
            break;

            case 37:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression expressionan = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // The return value is at the top; the entry one below supplies only the start of
                // the span.
                final ReturnExpression returnExpression = new ReturnExpression(expressionan);
                returnValue = new a.a.b_2(38, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, returnExpression);
            }
            break;

            case 38:
            {
                // A bare return reuses the shared ReturnExpression.INSTANCE and does not allocate.
                final ReturnExpression returnExpression = ReturnExpression.INSTANCE;
                returnValue = new a.a.b_2(38, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, returnExpression);
            }
            break;

            case 39:
            {
                final NextExpression nextExpression = new NextExpression();
                returnValue = new a.a.b_2(39, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, nextExpression);
            }
            break;

            case 40:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                String symbol = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // The symbol at the top is the loop label to continue; the form at 330 adds an
                // expression.
                final NextExpression nextExpression = new NextExpression(symbol);
                returnValue = new a.a.b_2(39, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, nextExpression);
            }
            break;

            case 41:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                String symbol = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                Expression expressionan = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                final NextExpression nextExpression = new NextExpression(symbol, expressionan);
                returnValue = new a.a.b_2(39, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, nextExpression);
            }
            break;

            case 42:
            {
                final BreakExpression breakExpression = new BreakExpression();
                returnValue = new a.a.b_2(40, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, breakExpression);
            }
            break;

            case 43:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                String symbol = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // The symbol at the top is the label to break out of; the form at 338 has none.
                final BreakExpression breakExpression = new BreakExpression(symbol);
                returnValue = new a.a.b_2(40, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, breakExpression);
            }
            break;

            case 44:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Definition a = (Definition) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression b = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // The access check comes before the registration, so a refused caller adds nothing
                // to parser.functions.
                parser.environment.getSecurityHelper().checkAccess();
                // The function is registered while the source is still being parsed, before any
                // statement is evaluated. Later code in the same source can therefore call it, and
                // a second definition with the same name goes through the same add call.
                parser.functions.add(a.getName(), new BasicFunctionDefinition(a, b));
                returnValue = new a.a.b_2(54, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 45:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).do_;
                Definition a = (Definition) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                Expression b = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // The access check runs before anything is unwrapped or registered. If it throws,
                // the function table is left as it was.
                parser.environment.getSecurityHelper().checkAccess();
                if (b instanceof ReturnExpression) {
                    // Unwrap a return used directly as the function body.
                    b = ((ReturnExpression) b).getArgument(0);
                }
                // When the body is an ArrayExpression whose last element is a return with an
                // argument, that element is overwritten in place with the returned value. For
                // three elements, index 2 is replaced and indices 0 and 1 are kept.
                if (b instanceof ArrayExpression) {
                    final int count = b.getArgumentCount();
                    if (count > 0) {
                        // Likewise unwrap a return in the last element of the body.
                        final ArrayExpression array = (ArrayExpression) b;
                        final Expression last = array.getArgument(count - 1);
                        if (last instanceof ReturnExpression) {
                            final ReturnExpression retEx = (ReturnExpression) last;
                            // A return with no argument is left as it is, so an empty list or a
                            // bare return at the end is never touched.
                            if (retEx.getArgumentCount() > 0) {
                                // setElement changes the array that becomes the function body; no
                                // copy is made here.
                                array.setElement(count - 1, retEx.getArgument(0), parser.environment);
                            }
                        }
                    }
                }
                parser.functions.add(a.getName(), new BasicFunctionDefinition(a, b));
                returnValue = new a.a.b_2(54, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 46:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                final String a = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                final BasicListExpression b = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Pairs a name with its argument list. Function definitions at 359 and 372 and the
                // method rules read it back from deeper entries.
                final Definition d = new Definition(a, b);
                returnValue = new a.a.b_2(67, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, d);
            }
            break;

            case 47:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                final Expression expression = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                final String symbol = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // The object expression is two below the top and the member name is at the top.
                final ObjectDereference objectReference = new ObjectDereference(expression, symbol);
                returnValue = new a.a.b_2(30, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, objectReference);
            }
            break;

            case 48:
            case 49:
            case 52:
            case 53:
            case 54:
            case 55:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression expression = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(31, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expression);
            }
            break;

            case 50:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                FunctionCall functionCall = (FunctionCall) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(31, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, functionCall);
            }
            break;

            case 51:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                FunctionPattern functionPattern = (FunctionPattern) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(31, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, functionPattern);
            }
            break;

            case 56:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression expressionan = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                FunctionCall functionCall = (FunctionCall) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // The target is two below the top and the call is at the top. The call is stored
                // whole, not split into name and arguments.
                final MethodCallExpression methodCall = new MethodCallExpression(expressionan, functionCall);
                returnValue = new a.a.b_2(32, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, methodCall);
            }
            break;

            case 57:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                String symbol = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // A NewExpression2 with no argument list; the form at 487 passes one.
                final NewExpression2 newExpression = new NewExpression2(symbol);
                returnValue = new a.a.b_2(41, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, newExpression);
            }
            break;

            case 58:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                String a = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                BasicListExpression b = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                final NewExpression2 newExpression = new NewExpression2(a, b);
                returnValue = new a.a.b_2(41, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, newExpression);
            }
            break;

            case 59:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).do_;
                Expression expression = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                BasicListExpression b = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Four symbols: the class expression is at the deepest entry and the argument list
                // at the top.
                final NewExpression newExpression = new NewExpression(expression, b);
                returnValue = new a.a.b_2(42, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, newExpression);
            }
            break;

            case 60:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                String symbol = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // The two solve forms differ only in the flag. This one spans two entries and
                // passes false; the one at 521 spans three and passes true.
                final SolveExpression solveExpression = new SolveExpression(new SymbolExpression(symbol), false);
                returnValue = new a.a.b_2(24, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, solveExpression);
            }
            break;

            case 61:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                String symbol = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                final SolveExpression solveExpression = new SolveExpression(new SymbolExpression(symbol), true);
                returnValue = new a.a.b_2(24, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, solveExpression);
            }
            break;

            case 62:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                String a = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Object b = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(56, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 63:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                final String format = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // The format is added to the date parser immediately, so date literals later in
                // the same source are parsed with it.
                parser.environment.getDateParserManager().getParser().addFormat(format);
                returnValue = new a.a.b_2(55, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 64:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                final String format = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // The output formatter is replaced for the whole environment at parse time, not
                // when this statement is evaluated.
                parser.environment.setOutputDateFormatter(new SimpleDateFormatter(format));
                returnValue = new a.a.b_2(57, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 65:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                String symbol = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                // The right-hand side is evaluated now, while parsing, against the current
                // environment. A unit registered by an earlier definition in the same source is
                // therefore already visible.
                Expression expression = ((Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_).evaluate(parser.environment);
                // Only a UnitExpression result is accepted. Any other result prints a message, and
                // the rule still reduces, with a null value.
                if (expression instanceof UnitExpression) {
                    final UnitValue uh = ((UnitExpression) expression).getUnit();
                    // This form registers the unit in both the environment's unit manager and
                    // parser.units. The form at 608 uses only the manager and the form at 625 only
                    // parser.units.
                    parser.environment.getUnitManager().addUnit(symbol, uh);
                    parser.units.add(symbol, uh);
                } else {
                    parser.environment.outputln("Expression not numeric when defining " + symbol);
                }
                returnValue = new a.a.b_2(12, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 66:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                String symbol = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression expression = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // A null dimension list means the name is unknown. This is reported as output and
                // no formatter is set.
                final Metadata uh = parser.environment.getDimensionListManager().getDimensionList(symbol);
                if (uh == null) {
                    parser.environment.outputln("Dimension list not defined for name " + symbol);
                } else {
                    try {
                        // The expression is passed unevaluated; setDefaultFormatter receives the
                        // environment to work with it.
                        parser.environment.getUnitFormatterManager().setDefaultFormatter(uh, expression, parser.environment);
                    } catch (ConformanceException ce) {
                        parser.environment.outputln("Conformance exception when setting default formatter for " +
                                symbol + " to " + parser.environment.format(expression) + ":\n " + ce.getMessage());
                    }
                }
                returnValue = new a.a.b_2(9, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 67:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                String symbol = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression expression = ((Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_).evaluate(parser.environment);
                if (expression instanceof UnitExpression) {
                    final UnitValue uh = ((UnitExpression) expression).getUnit();
                    // Unlike the rule at 568, parser.units is not updated here.
                    parser.environment.getUnitManager().addUnit(symbol, uh);
                } else {
                    parser.environment.outputln("Expression not numeric when defining " + symbol);
                }
                returnValue = new a.a.b_2(8, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 68:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                String symbol = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression expression = ((Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_).evaluate(parser.environment);
                if (expression instanceof UnitExpression) {
                    final UnitValue uh = ((UnitExpression) expression).getUnit();
                    // Unlike the rule at 568, the environment's unit manager is not updated here.
                    parser.units.add(symbol, uh);
                } else {
                    parser.environment.outputln("Expression not numeric when defining " + symbol);
                }
                returnValue = new a.a.b_2(7, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 69:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression a = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression b = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Rules are added to the environment at parse time, so they can affect expressions
                // parsed and evaluated after this point.
                parser.environment.getTransformationRuleManager().addRule(new BasicTransformationRule(a, b, null), parser.environment);
                returnValue = new a.a.b_2(53, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 70:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).do_;
                Expression a = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).int_;
                Expression b = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression c = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // The middle symbol is passed last. Source order a, b, c becomes (a, c, b), and
                // the two-part form at 640 passes null in that last place.
                parser.environment.getTransformationRuleManager().addRule(new BasicTransformationRule(a, c, b), parser.environment);
                returnValue = new a.a.b_2(53, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 71:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                String dimensions = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                String unitname = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // createUnit runs first, so if it throws UnitException then neither parser.units
                // nor the dimension list manager is changed.
                try {
                    final UnitValue uh = parser.environment.getDimensionManager().createUnit(dimensions, unitname);
                    // The unit is put into parser.units before the dimension list is added. If
                    // addDimensionList throws UnitException, the unit stays registered and the
                    // same "exists" message is printed.
                    parser.units.add(unitname, uh);
                    parser.environment.getDimensionListManager().addDimensionList(dimensions, uh.getDimensions());
                } catch (final UnitException ue) {
                    // A UnitException from either call is reported as output and not rethrown, so
                    // parsing goes on and this rule still reduces with a null value.
                    parser.environment.outputln("Unit " + dimensions + " exists");
                }
                returnValue = new a.a.b_2(11, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 72:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression a = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                String unitname = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Evaluated during parsing, as at 565, so the expression can use units defined
                // earlier in the same source.
                Expression b = a.evaluate(parser.environment);
                if (b instanceof UnitExpression) {
                    final UnitValue uh = ((UnitExpression) b).getUnit();
                    try {
                        // A UnitException here is reported as an existing combination, and the
                        // parse continues.
                        parser.environment.getDimensionListManager().addDimensionList(unitname, uh.getDimensions());
                    } catch (final UnitException ue) {
                        parser.environment.outputln("Combination exists for " + unitname);
                    }
                } else {
                    parser.environment.outputln("Expression not numeric when defining " + unitname);
                }
                returnValue = new a.a.b_2(13, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 73:
            case 74:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                final BasicListExpression listExpression = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                final Expression expression = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                // Four symbols: the parameter list is two below the top, the body one below, and
                // the top entry is not read.
                final BasicFunctionDefinition definition = new BasicFunctionDefinition(listExpression, expression);
                returnValue = new a.a.b_2(65, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, definition);
            }
            break;

            case 75:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                final BasicListExpression listExpression = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                // A definition with no body gets the shared VoidExpression.INSTANCE.
                final BasicFunctionDefinition definition = new BasicFunctionDefinition(listExpression, VoidExpression.INSTANCE);
                returnValue = new a.a.b_2(65, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, definition);
            }
            break;

            case 76:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).do_;
                final BasicListExpression listExpression = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                final StatementList2 body = (StatementList2) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                // A statement-block body is simplified before it is stored, as at 751.
                final BasicFunctionDefinition definition = new BasicFunctionDefinition(listExpression, body.simplify());
                returnValue = new a.a.b_2(65, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, definition);
            }
            break;

            case 77:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                final Expression expression = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                // No parameter list appears in this form, so an empty BasicListExpression stands
                // in for it.
                final BasicFunctionDefinition definition = new BasicFunctionDefinition(new BasicListExpression(0), expression);
                returnValue = new a.a.b_2(65, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, definition);
            }
            break;

            case 78:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                final StatementList2 body = (StatementList2) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                final BasicFunctionDefinition definition = new BasicFunctionDefinition(new BasicListExpression(0), body.simplify());
                returnValue = new a.a.b_2(65, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, definition);
            }
            break;

            case 79:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                final BasicListExpression expression = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                // The list is the middle of three entries; the outer two carry no value read here.
                returnValue = new a.a.b_2(66, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expression);
            }
            break;

            case 80:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                Expression expression = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                // A single expression becomes a one-element list, so later rules always receive a
                // BasicListExpression.
                NonterminalExpression expressionList = new BasicListExpression(1);
                expressionList.addChild(expression);
                returnValue = new a.a.b_2(66, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expressionList);
            }
            break;

            case 81:
            {
                // Empty argument lists are still real list objects, never null.
                BasicListExpression expressionList = new BasicListExpression(0);
                returnValue = new a.a.b_2(66, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expressionList);
            }
            break;

            case 82:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                BasicListExpression expressionList = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                returnValue = new a.a.b_2(47, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expressionList);
            }
            break;

            case 83:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                Expression expression = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                NonterminalExpression expressionList = new BasicListExpression(1);
                expressionList.addChild(expression);
                returnValue = new a.a.b_2(47, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expressionList);
            }
            break;

            case 84:
            {
                BasicListExpression expressionList = new BasicListExpression(0);
                returnValue = new a.a.b_2(47, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expressionList);
            }
            break;

            case 85:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).do_;
                NonterminalExpression comma = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                // The existing list is extended in place and pushed again; the comma entry is not
                // read.
                comma.addChild((Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_);
                returnValue = new a.a.b_2(48, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, comma);
            }
            break;

            case 86:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).do_;
                Expression a = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                Expression b = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Two separate expressions start a new two-element list; later items are appended
                // at 822 or 847.
                NonterminalExpression expressionList = new BasicListExpression(2);
                expressionList.addChild(a);
                expressionList.addChild(b);
                returnValue = new a.a.b_2(48, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expressionList);
            }
            break;

            case 87:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                NonterminalExpression comma = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                // Three-symbol form of the append at 822.
                comma.addChild((Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_);
                returnValue = new a.a.b_2(48, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, comma);
            }
            break;

            case 88:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression a = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression b = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                NonterminalExpression expressionList = new BasicListExpression(2);
                expressionList.addChild(a);
                expressionList.addChild(b);
                returnValue = new a.a.b_2(48, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expressionList);
            }
            break;

            case 89:
            case 90:
            case 91:
            case 92:
            case 94:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression expression = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(14, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expression);
            }
            break;

            case 93:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                BasicFunctionDefinition functionDefinitionAlias = (BasicFunctionDefinition) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(14, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, functionDefinitionAlias);
            }
            break;

            case 95:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                PairExpression pairExpression = (PairExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(14, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, pairExpression);
            }
            break;

            case 96:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                ColonExpression colonExpression = (ColonExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(14, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, colonExpression);
            }
            break;

            case 97:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).do_;
                final BasicListExpression first = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                final Expression second = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                final Expression third = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Source order of the four entries matches the constructor order. The label,
                // absent here, is passed as null.
                ForLoop forLoop = new ForLoop(first, second, third, null);
                returnValue = new a.a.b_2(61, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, forLoop);
            }
            break;

            case 98:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).do_;
                final BasicListExpression first = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).int_;
                final Expression second = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                final Expression third = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                ForLoop forLoop = new ForLoop(first, second, third, null);
                returnValue = new a.a.b_2(61, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 5)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, forLoop);
            }
            break;

            case 99:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).do_;
                final String symbol = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).int_;
                final Expression second = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                final Expression third = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // A single symbol replaces the list form at 931 as the loop variable.
                final ForLoop forLoop = new ForLoop(symbol, second, third, null);
                returnValue = new a.a.b_2(61, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 5)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, forLoop);
            }
            break;

            case 100:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).do_;
                final String symbol = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                final Expression second = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                final Expression third = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                final ForLoop forLoop = new ForLoop(symbol, second, third, null);
                returnValue = new a.a.b_2(61, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, forLoop);
            }
            break;

            case 101:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 7)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 7)).do_;
                final String a = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 7)).int_;
                final BasicListExpression b = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                final Expression c = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                final Expression d = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // The label sits at the deepest entry but is passed last.
                ForLoop forLoop = new ForLoop(b, c, d, a);
                returnValue = new a.a.b_2(61, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 7)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, forLoop);
            }
            break;

            case 102:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 8)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 8)).do_;
                final String a = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 8)).int_;
                final BasicListExpression b = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).int_;
                final Expression c = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                final Expression d = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                ForLoop forLoop = new ForLoop(b, c, d, a);
                returnValue = new a.a.b_2(61, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 8)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, forLoop);
            }
            break;

            case 103:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 8)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 8)).do_;
                final String a = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 8)).int_;
                final String b = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).int_;
                final Expression c = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                final Expression d = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Labelled form with a single symbol as the loop variable.
                ForLoop forLoop = new ForLoop(b, c, d, a);
                returnValue = new a.a.b_2(61, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 8)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, forLoop);
            }
            break;

            case 104:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 7)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 7)).do_;
                final String a = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 7)).int_;
                final String b = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                final Expression c = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                final Expression d = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                ForLoop forLoop = new ForLoop(b, c, d, a);
                returnValue = new a.a.b_2(61, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 7)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, forLoop);
            }
            break;

            case 105:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).do_;
                Expression a = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).int_;
                final Expression b = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                final Expression c = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                MultiForLoop multiForLoop = null;
                // Only Assignable targets can be loop variables. Otherwise parser.error is called
                // and, if it returns, a null value is pushed.
                if (a instanceof Assignable) {
                    multiForLoop = new MultiForLoop((Assignable) a, b, c, null);
                } else {
                    parser.error("Cannot assign to expression " + parser.environment.format(a), null);
                }
                returnValue = new a.a.b_2(62, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 5)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, multiForLoop);
            }
            break;

            case 106:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 8)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 8)).do_;
                String label = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 8)).int_;
                Expression a = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).int_;
                final Expression b = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                final Expression c = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                MultiForLoop multiForLoop = null;
                // Same Assignable rule as at 1027; the label at the deepest entry is passed last.
                if (a instanceof Assignable) {
                    multiForLoop = new MultiForLoop((Assignable) a, b, c, label);
                } else {
                    parser.error("Cannot assign to expression " + parser.environment.format(a), null);
                }
                returnValue = new a.a.b_2(62, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 8)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, multiForLoop);
            }
            break;

            case 107:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                final Expression a = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                final Expression b = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Condition two below the top and body at the top; no label, unlike the form at
                // 1075.
                final WhileExpression whileLoop = new WhileExpression(a, b);
                returnValue = new a.a.b_2(59, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, whileLoop);
            }
            break;

            case 108:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 6)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 6)).do_;
                String symbol = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 6)).int_;
                final Expression a = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                final Expression b = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                final WhileExpression whileLoop = new WhileExpression(a, b, symbol);
                returnValue = new a.a.b_2(59, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 6)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, whileLoop);
            }
            break;

            case 109:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).do_;
                final Expression expression = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                final Expression expressionCondition = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                // Body three below the top and condition one below. The top entry is not read.
                final DoLoopExpression doLoop = new DoLoopExpression(expression, expressionCondition);
                returnValue = new a.a.b_2(60, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 5)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, doLoop);
            }
            break;

            case 110:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).do_;
                final Expression expression = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).int_;
                final Expression expressionCondition = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                final DoLoopExpression doLoop = new DoLoopExpression(expression, expressionCondition);
                returnValue = new a.a.b_2(60, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 6)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, doLoop);
            }
            break;

            case 111:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 8)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 8)).do_;
                String symbol = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 8)).int_;
                final Expression expression = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                final Expression expressionCondition = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                // The labelled form keeps the same body and condition offsets relative to the top.
                final DoLoopExpression doLoop = new DoLoopExpression(expression, expressionCondition, symbol);
                returnValue = new a.a.b_2(60, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 8)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, doLoop);
            }
            break;

            case 112:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 9)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 9)).do_;
                String symbol = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 9)).int_;
                final Expression expression = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).int_;
                final Expression expressionCondition = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                final DoLoopExpression doLoop = new DoLoopExpression(expression, expressionCondition, symbol);
                returnValue = new a.a.b_2(60, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 9)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, doLoop);
            }
            break;

            case 113:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).do_;
                Expression expression = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                Expression expressiona = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Two expressions four entries apart; the entries between them carry no value read
                // here.
                TryExpression tryExpression = new TryExpression(expression, expressiona);
                returnValue = new a.a.b_2(80, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 5)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, tryExpression);
            }
            break;

            case 114:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).do_;
                Expression expressiona = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                Expression expressionb = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                // Statement-form rules from 1149 to 1187 pass true; the form at 1580 passes false.
                IfExpression ifExpression = new IfExpression(expressiona, expressionb, true);
                returnValue = new a.a.b_2(63, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, ifExpression);
            }
            break;

            case 115:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 5)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 5)).do_;
                Expression expressiona = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 5)).int_;
                Expression expressionb = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                Expression expression = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                // The three operands are passed in source order, followed by the flag.
                IfExpression ifExpression = new IfExpression(expressiona, expressionb, expression, true);
                returnValue = new a.a.b_2(63, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 6)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, ifExpression);
            }
            break;

            case 116:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression expressiona = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression expressionb = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                IfExpression ifExpression = new IfExpression(expressiona, expressionb, true);
                returnValue = new a.a.b_2(63, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, ifExpression);
            }
            break;

            case 117:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).do_;
                Expression expression = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                Expression expression2 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                Expression expression3 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                IfExpression ifExpression = new IfExpression(expression, expression2, expression3, true);
                returnValue = new a.a.b_2(63, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, ifExpression);
            }
            break;

            case 118:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression condition = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Only the top value is kept, while the span starts two below.
                returnValue = new a.a.b_2(64, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, condition);
            }
            break;

            case 119:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                final String function = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                final BasicListExpression arglist = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // A named call with its argument list; the same token pair builds a pattern at
                // 1221.
                final FunctionCall functionCall = new FunctionCall(function, arglist);
                returnValue = new a.a.b_2(25, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, functionCall);
            }
            break;

            case 120:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                String function = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                BasicListExpression arglist = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                FunctionPattern functionPattern = new FunctionPattern(function, arglist);
                returnValue = new a.a.b_2(26, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, functionPattern);
            }
            break;

            case 121:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                NonterminalExpression arglist = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                boolean convert = false;
                boolean unsafe = false;
                // The optional second and third arguments are evaluated now, during parsing, not
                // when the eval runs. With one argument both flags stay false; with three,
                // argument 1 sets convert and argument 2 sets unsafe.
                if (arglist.getArgumentCount() > 1) {
                    convert = ConditionEvaluator.evaluateCondition(parser.environment, arglist.getArgument(1));
                }
                if (arglist.getArgumentCount() > 2) {
                    unsafe = ConditionEvaluator.evaluateCondition(parser.environment, arglist.getArgument(2));
                }
                // Argument 0 is stored unevaluated; only the flags are computed at parse time.
                EvalExpression eval = new EvalExpression(arglist.getArgument(0), convert, unsafe);
                returnValue = new a.a.b_2(27, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, eval);
            }
            break;

            case 122:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                BasicListExpression tupple = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                UnsafeEvalExpression uex = new UnsafeEvalExpression(tupple);
                returnValue = new a.a.b_2(28, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, uex);
            }
            break;

            case 123:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                NonterminalExpression arglist = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Exactly one argument is required; the message is passed to parser.error.
                if (arglist.getArgumentCount() != 1) {
                    parser.error("noEval[x] must have exactly 1 argument.", null);
                }
                // Only the first argument is kept.
                NoEvalExpression noEval = new NoEvalExpression(arglist.getArgument(0));
                returnValue = new a.a.b_2(29, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, noEval);
            }
            break;

            case 124:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                FunctionDefinition functionDefinition = (FunctionDefinition) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Wraps a whole definition; the symbol-only forms at 1287 and 1299 pass nulls for
                // the parts they lack.
                PairExpression pair = new PairExpression(functionDefinition);
                returnValue = new a.a.b_2(49, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, pair);
            }
            break;

            case 125:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                String symbol = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                PairExpression pair = new PairExpression(symbol, null, null);
                returnValue = new a.a.b_2(49, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, pair);
            }
            break;

            case 126:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                String symbol = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression expression = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // The expression is passed as the third argument and the second is null.
                PairExpression pair = new PairExpression(symbol, null, expression);
                returnValue = new a.a.b_2(49, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, pair);
            }
            break;

            case 127:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                FunctionDefinition functionDefinition2 = (FunctionDefinition) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                PairExpression pair = new PairExpression(functionDefinition2);
                returnValue = new a.a.b_2(49, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, pair);
            }
            break;

            case 128:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                String symbol1 = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                String symbol2 = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                Vector<String> parameters = new Vector<>(1);
                parameters.addElement(symbol2);
                // A single parameter name is put in a one-element Vector so the constructor sees
                // the same shape as the constraint form at 1336.
                FunctionDefinition functionDefinition3 = new FunctionDefinition(symbol1, parameters, null);
                returnValue = new a.a.b_2(50, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, functionDefinition3);
            }
            break;

            case 129:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                String symbol3 = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                BasicListExpression constraints = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // parseConstraints receives the name along with the constraint list.
                FunctionDefinition functionDefinition4 = new FunctionDefinition(symbol3, PairExpression.parseConstraints(symbol3, constraints), null);
                returnValue = new a.a.b_2(50, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, functionDefinition4);
            }
            break;

            case 130:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).do_;
                String symbol4 = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).int_;
                BasicListExpression constraints2 = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression expression2 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Same as at 1336 with an expression after the constraints.
                FunctionDefinition functionDefinition5 = new FunctionDefinition(symbol4, PairExpression.parseConstraints(symbol4, constraints2), expression2);
                returnValue = new a.a.b_2(50, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, functionDefinition5);
            }
            break;

            case 131:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).do_;
                String symbol5 = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).int_;
                String symbol6 = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression expression3 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                Vector<String> parameterList = new Vector<>(1);
                parameterList.addElement(symbol6);
                FunctionDefinition functionDefinition6 = new FunctionDefinition(symbol5, parameterList, expression3);
                returnValue = new a.a.b_2(50, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, functionDefinition6);
            }
            break;

            case 132:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                String symbol7 = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                String symbol8 = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                Vector<String> parameters2 = new Vector<>(1);
                parameters2.addElement(symbol8);
                // Pattern form of the definition at 1324, with one name in a one-element Vector.
                ConstrainedPattern constrainedPattern = new ConstrainedPattern(symbol7, parameters2);
                returnValue = new a.a.b_2(51, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, constrainedPattern);
            }
            break;

            case 133:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                String symbol9 = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                BasicListExpression constraints3 = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Constraint list parsed as at 1336, but a ConstrainedPattern is built instead.
                ConstrainedPattern constrainedPattern2 = new ConstrainedPattern(symbol9, PairExpression.parseConstraints(symbol9, constraints3));
                returnValue = new a.a.b_2(51, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, constrainedPattern2);
            }
            break;

            case 134:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                AnythingPattern pattern = AnythingPattern.getInstance((String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_);
                returnValue = new a.a.b_2(52, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, pattern);
            }
            break;

            case 135:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).do_;
                String symbol = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                Expression expression = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                // The expression is read one below the top; the top entry is not read.
                MultiPattern multiPattern = MultiPattern.create(AnythingPattern.getInstance(symbol), expression);
                returnValue = new a.a.b_2(52, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, multiPattern);
            }
            break;

            case 136:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                final Expression a = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                final Expression b = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Both operands are stored as given and nothing is evaluated.
                final ColonExpression colonExpression = new ColonExpression(a, b);
                returnValue = new a.a.b_2(79, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, colonExpression);
            }
            break;

            case 137:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression lhs = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression rhs = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                AssignmentExpression v = null;
                // Any Assignable target is accepted. The other two branches only build an error
                // message, so v stays null if parser.error returns.
                if (lhs instanceof Assignable) {
                    v = new AssignmentExpression((Assignable) lhs, rhs);
                } else if (lhs instanceof FunctionCall) {
                    StringBuilder msg = new StringBuilder("Cannot assign to expression ");
                    msg.append(parser.environment.format(lhs));
                    msg.append(" (Type is ").append(lhs.getOperatorName()).append(")\n");
                    msg.append("  Suggestion:  Function definitions require := and not =");
                    parser.error(msg.toString(), null);
                } else {
                    StringBuilder msg = new StringBuilder("Cannot assign to expression ");
                    msg.append(parser.environment.format(lhs));
                    // The message ends after the type for non-call targets, unlike the call
                    // branch, which adds a newline and a hint.
                    msg.append(" (Type is ").append(lhs.getOperatorName()).append(")");
                    parser.error(msg.toString(), null);
                }
                returnValue = new a.a.b_2(16, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, v);
            }
            break;

            case 138:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression a = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression b = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                AssignmentExpression v = null;
                // Same rule as at 1437 but without the call-specific hint.
                if (a instanceof Assignable) {
                    v = new AssignmentExpression((Assignable) a, b);
                } else {
                    parser.error("Cannot assign to expression " + parser.environment.format(a), null);
                }
                returnValue = new a.a.b_2(16, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, v);
            }
            break;

            case 139:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression a = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                String b = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                AssignmentExpression v = null;
                if (a instanceof Assignable) {
                    // The right-hand token is a format string. It is wrapped in a date formatter
                    // expression, so the assigned value is a formatter and not the string.
                    v = new AssignmentExpression((Assignable) a, new DateFormatterExpression(new SimpleDateFormatter(b)));
                } else {
                    parser.error("Cannot assign to expression " + parser.environment.format(a), null);
                }
                returnValue = new a.a.b_2(16, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, v);
            }
            break;

            case 140:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression a = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression b = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Both operands are stored unevaluated.
                MatchExpression matchExpression = new MatchExpression(a, b);
                returnValue = new a.a.b_2(45, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, matchExpression);
            }
            break;

            case 141:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression expression2 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression expression3 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                ConvertExpression convertExpression = new ConvertExpression(expression2, expression3);
                returnValue = new a.a.b_2(15, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, convertExpression);
            }
            break;

            case 142:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression expression4 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                BasicListExpression expression5 = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                ConvertExpression convertExpression2 = new ConvertExpression(expression4, expression5);
                returnValue = new a.a.b_2(15, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, convertExpression2);
            }
            break;

            case 143:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression expression6 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                String s = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // The target is a date format string wrapped the same way as at 1481; the other
                // convert rules take expressions or lists.
                ConvertExpression convertExpression3 = new ConvertExpression(expression6, new DateFormatterExpression(new SimpleDateFormatter(s)));
                returnValue = new a.a.b_2(15, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, convertExpression3);
            }
            break;

            case 144:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression a = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression b = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Two-bound range; the form at 1557 adds the third operand at the top.
                final RangeExpression rangeExpression = new RangeExpression(a, b);
                returnValue = new a.a.b_2(46, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, rangeExpression);
            }
            break;

            case 145:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).do_;
                Expression a2 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).int_;
                Expression b2 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression c2 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                final RangeExpression rangeExpression = new RangeExpression(a2, b2, c2);
                returnValue = new a.a.b_2(46, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, rangeExpression);
            }
            break;

            case 146:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression arrayArguments = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(46, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, arrayArguments);
            }
            break;

            case 147:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).do_;
                Expression condition = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).int_;
                Expression expression = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression expression2 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                IfExpression ifExpression = new IfExpression(condition, expression, expression2, false);
                returnValue = new a.a.b_2(36, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, ifExpression);
            }
            break;

            case 148:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression ifExpression2 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(36, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, ifExpression2);
            }
            break;

            case 149:
            case 150:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression condition2 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                // Cases 149 and 150 both combine with AND. combine2 gets the environment and
                // returns an Expression, not always a BooleanAlgebraExpression.
                final Expression compoundCondition = BooleanAlgebraExpression.combine2(condition2, (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_, LogicalOperator.AND, parser.environment);
                returnValue = new a.a.b_2(44, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, compoundCondition);
            }
            break;

            case 151:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression condition3 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                // Same shape as at 1602 with NOR; the left operand is the entry two below the top
                // and the right operand is the top.
                final Expression compoundCondition = BooleanAlgebraExpression.combine2(condition3, (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_, LogicalOperator.NOR, parser.environment);
                returnValue = new a.a.b_2(44, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, compoundCondition);
            }
            break;

            case 152:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression condition3 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                final Expression compoundCondition = BooleanAlgebraExpression.combine2(condition3, (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_, LogicalOperator.XOR, parser.environment);
                returnValue = new a.a.b_2(44, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, compoundCondition);
            }
            break;

            case 153:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression conditionSubCondition = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(44, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, conditionSubCondition);
            }
            break;

            case 154:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression condition4 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                // The conditions from 1645 to 1667 produce a different entry code than those from
                // 1602 to 1624. Operators in the two groups are reduced by separate rules.
                final Expression compoundCondition = BooleanAlgebraExpression.combine2(condition4, (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_, LogicalOperator.IMPLIES, parser.environment);
                returnValue = new a.a.b_2(43, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, compoundCondition);
            }
            break;

            case 155:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression condition5 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                final Expression compoundCondition = BooleanAlgebraExpression.combine2(condition5, (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_, LogicalOperator.NAND, parser.environment);
                returnValue = new a.a.b_2(43, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, compoundCondition);
            }
            break;

            case 156:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression condition5 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                final Expression compoundCondition = BooleanAlgebraExpression.combine2(condition5, (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_, LogicalOperator.NOT, parser.environment);
                returnValue = new a.a.b_2(43, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, compoundCondition);
            }
            break;

            case 157:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression expressionan = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(43, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expressionan);
            }
            break;

            case 158:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression expressiona = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                ComparisonType comparisonType = (ComparisonType) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                Expression expressionSimple = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Children are added left then right, so the comparison keeps source order; the
                // comparison type is the middle entry's value.
                CachedExpression cachedExpression = new ComparisonExpression(comparisonType);
                cachedExpression.addChild(expressiona);
                cachedExpression.addChild(expressionSimple);
                returnValue = new a.a.b_2(35, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, cachedExpression);
            }
            break;

            case 159:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression a3 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression b3 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // A dedicated three-way comparison node, not a ComparisonExpression with a type.
                ThreeWayComparison twc = new ThreeWayComparison(a3, b3);
                returnValue = new a.a.b_2(35, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, twc);
            }
            break;

            case 160:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression expressiona = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(35, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expressiona);
            }
            break;

            case 161:
            case 163:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression expressiona = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(33, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expressiona);
            }
            break;

            case 162:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                BasicListExpression arrayTupple2 = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(33, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, arrayTupple2);
            }
            break;

            case 164:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression dereference = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression symbolList = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // The expression two below the top is indexed by the expression at the top.
                DereferenceExpression dereferenceExpression = new DereferenceExpression(dereference, symbolList);
                returnValue = new a.a.b_2(37, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, dereferenceExpression);
            }
            break;

            case 165:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression multiplication = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                // multiplyOrFold is used here and at 1897; the rules at 1863 to 1885 use
                // MultiplyExpression.create instead.
                final Expression c2 = MultiplyExpression.multiplyOrFold(multiplication, (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_, parser.environment);
                returnValue = new a.a.b_2(23, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, c2);
            }
            break;

            case 166:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression expressiona2 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(23, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expressiona2);
            }
            break;

            case 167:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression addition = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                // addOrCombine and tryAdd, at 1801, are separate helpers. The four-symbol forms at
                // 1790 and 1812 read the right operand from the top and skip the entry just below
                // it.
                final Expression c2 = AddExpression.addOrCombine(addition, (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_, parser.environment);
                returnValue = new a.a.b_2(21, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, c2);
            }
            break;

            case 168:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).do_;
                Expression addition = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                final Expression c2 = AddExpression.addOrCombine(addition, (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_, parser.environment);
                returnValue = new a.a.b_2(21, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, c2);
            }
            break;

            case 169:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression addition = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                final Expression c2 = AddExpression.tryAdd(addition, (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_, parser.environment);
                returnValue = new a.a.b_2(21, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, c2);
            }
            break;

            case 170:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).do_;
                Expression addition = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                final Expression c2 = AddExpression.tryAdd(addition, (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_, parser.environment);
                returnValue = new a.a.b_2(21, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, c2);
            }
            break;

            case 171:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression addition2 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(21, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, addition2);
            }
            break;

            case 172:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                // The base is one below the top and the exponent is fixed at three. The top
                // entry's value is not read.
                final Expression c2 = PowerExpression.construct((Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_, NumericValue.THREE, parser.environment);
                returnValue = new a.a.b_2(34, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, c2);
            }
            break;

            case 173:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                // As at 1832, with the exponent fixed at two.
                final Expression c2 = PowerExpression.construct((Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_, NumericValue.TWO, parser.environment);
                returnValue = new a.a.b_2(34, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, c2);
            }
            break;

            case 174:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression expressionb2 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(34, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expressionb2);
            }
            break;

            case 175:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression expressionb = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression multiplication2 = MultiplyExpression.create(expressionb, (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_, parser.environment);
                returnValue = new a.a.b_2(20, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, multiplication2);
            }
            break;

            case 176:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).do_;
                Expression expressionb = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                // In every four-symbol form, the right operand at the top is passed through
                // MultiplyExpression.negate before it is combined. For operands a and b the result
                // is create(a, negate(b)).
                Expression multiplication2 = MultiplyExpression.create(expressionb, MultiplyExpression.negate((Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_, parser.environment), parser.environment);
                returnValue = new a.a.b_2(20, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, multiplication2);
            }
            break;

            case 177:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                Expression expressionb = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                Expression multiplication2 = MultiplyExpression.create(expressionb, (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_, parser.environment);
                returnValue = new a.a.b_2(20, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, multiplication2);
            }
            break;

            case 178:
            case 180:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression expressionb = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression d2 = MultiplyExpression.multiplyOrFold(expressionb, (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_, parser.environment);
                returnValue = new a.a.b_2(20, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, d2);
            }
            break;

            case 179:
            case 181:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).do_;
                Expression expressionb = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                // Negated right operand as at 1874, folded with multiplyOrFold.
                Expression d2 = MultiplyExpression.multiplyOrFold(expressionb, MultiplyExpression.negate((Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_, parser.environment), parser.environment);
                returnValue = new a.a.b_2(20, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, d2);
            }
            break;

            case 182:
            case 184:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression expressionb_2 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression c3 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                ModulusExpression modExpression = new ModulusExpression(expressionb_2, c3);
                returnValue = new a.a.b_2(20, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, modExpression);
            }
            break;

            case 183:
            case 185:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).do_;
                Expression expressionb_2 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                Expression c3 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // The divisor is negated before the modulus is built, so the four-symbol form
                // gives ModulusExpression(a, negate(c)).
                ModulusExpression modExpression = new ModulusExpression(expressionb_2, MultiplyExpression.negate(c3, parser.environment));
                returnValue = new a.a.b_2(20, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, modExpression);
            }
            break;

            case 186:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression expressionb2_4 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression c4 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                DivideExpression divideExpression = new DivideExpression(expressionb2_4, c4);
                returnValue = new a.a.b_2(20, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, divideExpression);
            }
            break;

            case 187:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).do_;
                Expression expressionb2_4 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                Expression c4 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // The divisor is negated before the division is built, matching the modulus form
                // at 1935.
                DivideExpression divideExpression = new DivideExpression(expressionb2_4, MultiplyExpression.negate(c4, parser.environment));
                returnValue = new a.a.b_2(20, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, divideExpression);
            }
            break;

            case 188:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                // A lone operand at the top, negated; the entry one below supplies the start of
                // the span.
                Expression negated = MultiplyExpression.negate((Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_, parser.environment);
                returnValue = new a.a.b_2(20, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, negated);
            }
            break;

            case 189:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression expressionc = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // The operand passes through unchanged; the entry one below has no effect on the
                // value.
                returnValue = new a.a.b_2(20, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expressionc);
            }
            break;

            case 190:
            case 191:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                // Cases 190 and 191 both use the boolean negation, not MultiplyExpression.negate.
                Expression negated = BooleanAlgebraExpression.negate((Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_);
                returnValue = new a.a.b_2(20, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, negated);
            }
            break;

            case 192:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression expressionc2 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(20, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expressionc2);
            }
            break;

            case 193:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression expressionc3 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                // The exponent is passed to PowerExpression.construct with the environment, as at
                // 1832, 1842, 2033, 2043 and 2064.
                Expression exponentExpression = PowerExpression.construct(expressionc3, (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_, parser.environment);
                returnValue = new a.a.b_2(19, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, exponentExpression);
            }
            break;

            case 194:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).do_;
                Expression expressionc3 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                // The exponent at the top is negated before the power is built, so a base and
                // exponent 3 become construct(base, negate(3)).
                Expression negated = MultiplyExpression.negate((Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_, parser.environment);
                Expression exponentExpression = PowerExpression.construct(expressionc3, negated, parser.environment);
                returnValue = new a.a.b_2(19, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, exponentExpression);
            }
            break;

            case 195:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                // Here the base is at the top and the fixed exponent two is applied; the entry
                // below supplies only the start.
                Expression exponentExpression = PowerExpression.construct((Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_, NumericValue.TWO, parser.environment);
                returnValue = new a.a.b_2(19, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, exponentExpression);
            }
            break;

            case 196:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                // As at 2033, with the exponent fixed at three.
                Expression exponentExpression = PowerExpression.construct((Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_, NumericValue.THREE, parser.environment);
                returnValue = new a.a.b_2(19, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, exponentExpression);
            }
            break;

            case 197:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression expressiond = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(19, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expressiond);
            }
            break;

            case 198:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                Expression expressionc3 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                // The exponent token carries a raw Numeric that must be wrapped by NumericValue.of
                // before use as an Expression.
                Expression exponentExpression = PowerExpression.construct(expressionc3, NumericValue.of((Numeric) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_), parser.environment);
                returnValue = new a.a.b_2(19, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, exponentExpression);
            }
            break;

            case 199:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression expressiond = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(19, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expressiond);
            }
            break;

            case 200:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                Expression expressionan = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                // The operand is one below the top; the top entry is not read.
                FactorialExpression factorialExpression = new FactorialExpression(expressionan);
                returnValue = new a.a.b_2(22, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, factorialExpression);
            }
            break;

            case 201:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression expressionan = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(22, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expressionan);
            }
            break;

            case 202:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Expression expressionan2 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression expressionan3 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Both sides are stored unevaluated.
                ConformsExpression conformsExpression = new ConformsExpression(expressionan2, expressionan3);
                returnValue = new a.a.b_2(18, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, conformsExpression);
            }
            break;

            case 203:
            case 204:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression expressiona3 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(18, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expressiona3);
            }
            break;

            case 205:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                Expression expressiona4 = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                // The value comes from the middle of three entries.
                returnValue = new a.a.b_2(10, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expressiona4);
            }
            break;

            case 206:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                // The three literal rules at 2138, 2148 and 2158 wrap tokens of different classes
                // through NumericValue.of; the cast must match the token.
                NumericValue numericValue = NumericValue.of((Numeric) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_);
                returnValue = new a.a.b_2(17, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, numericValue);
            }
            break;

            case 207:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                NumericValue numericValue = NumericValue.of((Approximation) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_);
                returnValue = new a.a.b_2(17, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, numericValue);
            }
            break;

            case 208:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                NumericValue numericValue = NumericValue.of((IntegerValue) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_);
                returnValue = new a.a.b_2(17, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, numericValue);
            }
            break;

            case 209:
            {
                // No token value is read; the shared constant is pushed.
                final NumericValue expressionInfinity = NumericValue.SPECIAL_HIGH;
                returnValue = new a.a.b_2(17, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expressionInfinity);
            }
            break;

            case 210:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                String symbol2 = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Bare identifiers become SymbolExpression here. Lookup happens outside this
                // method.
                SymbolExpression symbolExpression = new SymbolExpression(symbol2);
                returnValue = new a.a.b_2(17, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, symbolExpression);
            }
            break;

            case 211:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                // Text literals go through TextElement.create and not a constructor, so the result
                // type is whatever that method returns.
                Expression textElement = TextElement.create((String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_);
                returnValue = new a.a.b_2(17, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, textElement);
            }
            break;

            case 212:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                String char_literal_regex_string = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                RegexValue regexValue = new RegexValue(char_literal_regex_string);
                returnValue = new a.a.b_2(17, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, regexValue);
            }
            break;

            case 213:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                String regex_1 = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                String regex_2 = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Two-token substitution; the three-token form at 2235 adds a third string.
                RegexSubstitution regexSubstitution = new RegexSubstitution(regex_1, regex_2);
                returnValue = new a.a.b_2(17, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, regexSubstitution);
            }
            break;

            case 214:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                String regularExpression = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                String stringExpression = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // A second token turns the pattern into the two-argument RegexValue form.
                RegexValue regexValue = new RegexValue(regularExpression, stringExpression);
                returnValue = new a.a.b_2(17, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, regexValue);
            }
            break;

            case 215:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                String regex_3 = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                String regex_4 = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                String regex_5 = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                RegexSubstitution regexSubstitution2 = new RegexSubstitution(regex_3, regex_4, regex_5);
                returnValue = new a.a.b_2(17, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, regexSubstitution2);
            }
            break;

            case 216:
            {
                // No token value is read; the shared NullValue.INSTANCE is pushed.
                final NullValue nullValue = NullValue.INSTANCE;
                returnValue = new a.a.b_2(17, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, nullValue);
            }
            break;

            case 217:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                String dateOperator = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Dates are parsed at parse time with whatever formats the date parser manager
                // holds. A format added at 543 earlier in the same source is therefore already in
                // effect.
                DateValue dateValue = parser.environment.getDateParserManager().parseDate(dateOperator);
                TerminalExpression dateExpression;
                // A null date means the token could not be parsed. This is reported, and the raw
                // text is kept between '#' marks so parsing can go on. For the token text abc the
                // value is the string "#abc#".
                if (dateValue == null) {
                    parser.environment.outputln("Can't parse date " + dateOperator);
                    dateExpression = new StringExpression("#" + dateOperator + "#");
                } else {
                    dateExpression = new DateExpression(dateValue);
                }
                returnValue = new a.a.b_2(17, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, dateExpression);
            }
            break;

            case 218:
            case 219:
            case 220:
            case 222:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Expression expression = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(17, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, expression);
            }
            break;

            case 221:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                ConstrainedPattern constrainedPattern3 = (ConstrainedPattern) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(17, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, constrainedPattern3);
            }
            break;

            case 223:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                String symbol = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // parser.currentInterface is set before the interface body is reduced. The rule at
                // 2359 adds methods to it and the rule at 2310 registers it, so this must reduce
                // first or those rules see null.
                parser.currentInterface = new InterfaceDeclaration(symbol);
                returnValue = new a.a.b_2(81, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 224:
            {
                // The value carried by the entry four below the top is kept as this rule's value
                // when it has one; otherwise $$ stays null.
                if (((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).int_ != null) {
                    $$ = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).int_;
                }
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 5)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 5)).do_;
                String symbol = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 5)).int_;
                InterfaceDeclaration declaration = (InterfaceDeclaration) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                // The object built up in parser.currentInterface is registered; the entry value
                // read at 2309 is not what gets stored.
                parser.interfaces.add(symbol, parser.currentInterface);
                // Cleared after registration so a method declaration outside an interface body
                // finds no interface left over from an earlier one.
                parser.currentInterface = null;
                returnValue = new a.a.b_2(68, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 6)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 225:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                InterfaceDeclaration declaration = (InterfaceDeclaration) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                returnValue = new a.a.b_2(70, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 226:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                InterfaceDeclaration declaration2 = (InterfaceDeclaration) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                returnValue = new a.a.b_2(70, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 227:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                Object item = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                returnValue = new a.a.b_2(70, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 228:
            {
                returnValue = new a.a.b_2(70, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 229:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Definition functionRawDefinition = (Definition) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Depends on parser.currentInterface having been set at 2295 and not yet cleared
                // at 2311.
                parser.currentInterface.addMethod(functionRawDefinition);
                returnValue = new a.a.b_2(72, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 230:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                String c_name = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // parser.currentClass is set before the class body reduces. Every member, method
                // and interface-name rule between here and 2398 writes into this object.
                parser.currentClass = new DefaultUserClass(c_name);
                returnValue = new a.a.b_2(82, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 231:
            {
                // As at 2303, the value of the entry five below the top is carried forward when it
                // has one.
                if (((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 5)).int_ != null) {
                    $$ = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 5)).int_;
                }
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 6)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 6)).do_;
                String c_name = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 6)).int_;
                Object body = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // The duplicate check looks in the environment's class manager, while the
                // registration at 2388 goes to parser.classes.
                if (parser.environment.getClassManager().findClass(c_name) != null) {
                    parser.error("Error: class " + c_name + " is already defined.", null);
                }
                // The class is registered before interface resolution, so it is already in
                // parser.classes when resolveInterfaces runs or reports an error.
                parser.classes.add(c_name, parser.currentClass);
                ClassInstance linker = parser.currentClass.getLinker();
                // Only a class that has a linker gets a global variable under the class name, with
                // the linker as its value.
                if (linker != null) {
                    parser.environment.declareGlobalVariable(c_name, null, linker);
                }
                try {
                    // Interface resolution problems are passed to parser.error as text instead of
                    // escaping from this method.
                    parser.currentClass.resolveInterfaces(parser.environment.getInterfaceManager());
                } catch (InterfaceResolutionException ire) {
                    parser.error(ire.toString(), null);
                }
                // Cleared last so the error paths above still see the class. Any member rule after
                // this point would find no current class.
                parser.currentClass = null;
                returnValue = new a.a.b_2(73, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 7)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 232:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Object item = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                returnValue = new a.a.b_2(74, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 233:
            case 234:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                Object item = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                returnValue = new a.a.b_2(74, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 235:
            {
                returnValue = new a.a.b_2(74, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 236:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                PairExpression pairExpressionMember = (PairExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // addBodyMember is used here and addMember at 2448. The two member rules span
                // different entries: this one starts one below the top, the other at the top.
                parser.currentClass.addBodyMember(pairExpressionMember);
                returnValue = new a.a.b_2(75, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 237:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                PairExpression pairExpressionMember2 = (PairExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                parser.currentClass.addMember(pairExpressionMember2);
                returnValue = new a.a.b_2(75, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 238:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Definition raw = (Definition) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression body = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Methods declared with this rule are passed as a raw definition plus body. The
                // rules at 2484 to 2520 wrap the same pair in a BasicFunctionDefinition keyed by
                // name.
                parser.currentClass.addMethodDeclaration(raw, body);
                returnValue = new a.a.b_2(75, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 239:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).do_;
                Definition raw = (Definition) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                Expression body = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                parser.currentClass.addMethodDeclaration(raw, body);
                returnValue = new a.a.b_2(75, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 240:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Definition raw = (Definition) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression body = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // The method is keyed by raw.getName(). Two declarations with the same name go
                // through the same call, and what happens then is up to addMethodDeclaration.
                parser.currentClass.addMethodDeclaration(raw.getName(), new BasicFunctionDefinition(raw, body));
                returnValue = new a.a.b_2(75, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 241:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).do_;
                Definition raw = (Definition) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                Expression body = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                parser.currentClass.addMethodDeclaration(raw.getName(), new BasicFunctionDefinition(raw, body));
                returnValue = new a.a.b_2(75, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 242:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Definition raw = (Definition) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                Expression body = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                parser.currentClass.addMethodDeclaration(raw.getName(), new BasicFunctionDefinition(raw, body));
                returnValue = new a.a.b_2(75, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 243:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).do_;
                Definition raw = (Definition) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).int_;
                Expression body = (Expression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                parser.currentClass.addMethodDeclaration(raw.getName(), new BasicFunctionDefinition(raw, body));
                returnValue = new a.a.b_2(75, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 3)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 244:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                Object classSignature = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                returnValue = new a.a.b_2(76, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 245:
            {
                returnValue = new a.a.b_2(76, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 246:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                String interfaceName2 = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Each name is recorded on the current class, in reduction order, before the class
                // is resolved at 2394.
                parser.currentClass.addInterfaceName(interfaceName2);
                returnValue = new a.a.b_2(77, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 247:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                String interfaceName = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                parser.currentClass.addInterfaceName(interfaceName);
                returnValue = new a.a.b_2(77, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 248:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                BasicListExpression b = (BasicListExpression) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // The fixed name "new" gives this definition the same shape as a named method
                // while marking it as the constructor form.
                Definition defn = new Definition("new", b);
                returnValue = new a.a.b_2(78, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, defn);
            }
            break;

            case 249:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_;
                String name = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).int_;
                // Named rules are removed when their block opens, so rules from a previous
                // definition of the same name do not stay alongside the new ones.
                parser.environment.getTransformationRuleManager().removeRule(name);
                returnValue = new a.a.b_2(83, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 250:
            {
                // As at 2303, the value four below the top is kept when present.
                if (((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).int_ != null) {
                    $$ = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 4)).int_;
                }
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 5)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 5)).do_;
                String ruleName = (String) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 5)).int_;
                Object rules = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                parser.environment.getTransformationRuleManager().removeRule(null);
                returnValue = new a.a.b_2(69, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 6)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 251:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).do_;
                Object item = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).int_;
                returnValue = new a.a.b_2(71, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 2)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 252:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                Object item = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                returnValue = new a.a.b_2(71, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 253:
            {
                xx_state = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_;
                xx_start_pos = ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).do_;
                TransformationRule rule = (TransformationRule) ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).int_;
                returnValue = new a.a.b_2(71, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 1)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            case 254:
            {
                returnValue = new a.a.b_2(71, ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).new_,
                        ((a.a.b_2) xx_stack.elementAt(xx_stack_depth - 0)).do_, $$);
            }
            break;

            default:
                // Any action number without a case is reported by throwing, not by returning a
                // value.
                throw new Exception("Invalid action number found in internal parse table");
        }
        // Every case assigns returnValue before its break, which is why it can be final.
        return (returnValue);
    }

}
