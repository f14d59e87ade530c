/*
 * Builds expression trees, and applies definitions, while an LR parser from the java_cup runtime
 * reduces grammar rules. reduce maps each rule number to code that reads the rule's values from
 * the parse stack, builds a value or passes one on, and returns a new Symbol holding a nonterminal
 * code, the source span and that value. Most rules only build expression objects. Several act on
 * the shared Parser and its environment as soon as they reduce, registering functions, units,
 * dimension lists, transformation rules, date formats, interfaces and classes. Interface and class
 * declarations depend on call order: an opening rule stores a fresh object in
 * parser.currentInterface or parser.currentClass, member rules add to it, and a closing rule
 * registers it and resets the field to null. Statements collect into one growing list, null
 * statements are dropped, and the start rule stores the simplified list in parser.result.
 */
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

/**
 * The suppressed warnings come from the raw Stack and from Symbol values typed as Object. Each
 * entry is cast to the type its rule expects, so a value of the wrong class shows up as a
 * ClassCastException inside reduce rather than at compile time. The class keeps no state of its
 * own besides the Parser reference; whatever must last from one reduction to the next lives in the
 * parser's fields.
 */
@SuppressWarnings({"unchecked", "rawtypes", "RedundantExplicitVariableType"})
class ReduceActions {
    // Gives access to the shared environment and to the registries that the definition rules fill:
    // functions, units, interfaces and classes. It also holds currentInterface and currentClass,
    // which link an opening rule to the member rules that follow it.
    private final Parser parser;

    // Only stores the reference. parser.environment is read on first use inside reduce, so it must
    // be set before any rule that touches it reduces.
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
    public final java_cup.runtime.Symbol reduce(int action, java_cup.runtime.lr_parser xx_ps, final Stack xx_stack,
                                int xx_stack_depth) throws Exception {
        // Value pushed by rules that produce no object. It starts null for each call. Case 0 sets
        // it to the parse result, and cases 224, 231 and 250 may replace it with the value of a
        // deeper entry before it is pushed.
        Object $$ = null;

        // Declared final with no initialiser, so the compiler requires each case to assign it
        // exactly once before its break. The default branch throws instead of assigning.
        final java_cup.runtime.Symbol returnValue;

        // Offset k reads the entry k below the top, so offset 0 is the most recent symbol. Each
        // result takes left from the deepest entry the rule covers and right from the top entry.
        switch (action) {
            // Start rule: the finished statement list at the top is the only entry read. The same
            // simplified result goes into parser.result and into the returned symbol under code 1.
            case 0:
            {
                StatementList2 statementList = (StatementList2) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // simplify runs only once, on the finished list, after cases 6 and 7 have appended
                // all statements. parser.result therefore holds a single Expression rather than
                // the list object.
                parser.result = statementList.simplify();
                $$ = parser.result;
                returnValue = new java_cup.runtime.Symbol(1, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 1:
            {
                // The command is one below the top. The top entry only ends the rule and supplies
                // the right position of the span.
                Expression command = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                returnValue = new java_cup.runtime.Symbol(0, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, command);
                // done_parsing tells the java_cup driver to stop once this reduction returns, so
                // the parse ends here. The symbol is built before the call, so the driver still
                // receives the command as the value.
                xx_ps.done_parsing();
            }
            break;

            // Both rules cover a single entry and pass its value on unchanged under code 3;
            // nothing is checked or copied.
            case 2:
            case 3:
            {
                Expression expressionWithExceptions = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(3, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expressionWithExceptions);
            }
            break;

            case 4:
            {
                // Pass-through of a single entry as code 4.
                Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(4, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expression);
            }
            break;

            case 5:
            {
                // Two-entry form of case 4. The expression is one below the top, and the top entry
                // adds only its right position to the span.
                Expression expressionan = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                returnValue = new java_cup.runtime.Symbol(4, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expressionan);
            }
            break;

            case 6:
            {
                // Left-recursive form: the list built so far is one below the top and the new
                // statement is at the top. The same StatementList2 object is pushed back, so n
                // statements end up in one list through one case 7 reduction and n - 1 case 6
                // reductions.
                StatementList2 statementList = (StatementList2) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                Expression statement = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // Null statements are dropped. Cases 20 to 22 push null, so those statements never
                // reach the list.
                if (statement != null) {
                    statementList.addStatement(statement);
                }
                // The span runs from the list's left to the new statement's right, so it covers
                // the whole sequence read so far.
                returnValue = new java_cup.runtime.Symbol(5, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, statementList);
            }
            break;

            case 7:
            {
                Expression statement = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                StatementList2 statementList = new StatementList2();
                // The list is created even when the first statement is null, so a list that starts
                // empty can still collect later statements through case 6.
                if (statement != null) {
                    statementList.addStatement(statement);
                }
                returnValue = new java_cup.runtime.Symbol(5, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, statementList);
            }
            break;

            case 8:
            {
                // A block: the statement list sits between the entries two below and at the top,
                // which give only the span. simplify turns the list into one Expression, so a
                // whole block counts as a single statement wherever it is used.
                Expression statement = ((StatementList2) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value).simplify();
                returnValue = new java_cup.runtime.Symbol(2, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, statement);
            }
            break;

            case 9:
            {
                // An empty block yields the shared VoidExpression.INSTANCE rather than null, so it
                // is not dropped by the null checks of cases 6 and 7.
                final VoidExpression expression = VoidExpression.INSTANCE;
                // The span runs from the entry below the top to the top; no value is read from
                // either.
                returnValue = new java_cup.runtime.Symbol(2, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expression);
            }
            break;

            case 10:
            case 11:
            case 12:
            case 13:
            {
                // Four statement forms share this body. The value is one below the top, and the
                // top entry only closes the statement.
                Expression definition = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                returnValue = new java_cup.runtime.Symbol(6, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, definition);
            }
            break;

            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            {
                // Five single-entry statement forms pass their value through as code 6 without
                // change.
                Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(6, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expression);
            }
            break;

            case 19:
            {
                // The cast checks that the value really is a TryExpression. Apart from that, the
                // result is the same as in cases 14 to 18.
                TryExpression tryExpression = (TryExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(6, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, tryExpression);
            }
            break;

            case 20:
            case 21:
            {
                // These two-symbol statements reduce to null and are dropped by cases 6 and 7.
                returnValue = new java_cup.runtime.Symbol(6, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, null);
            }
            break;

            case 22:
            {
                // Single-symbol form of cases 20 and 21; also reduces to null.
                returnValue = new java_cup.runtime.Symbol(6, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, null);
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
                // Fourteen single-token rules all reduce to code 58 with a null value. The token's
                // own value is dropped and only its span is kept.
                returnValue = new java_cup.runtime.Symbol(58, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, null);
            }
            break;

            case 37:
            {
                // The returned expression is at the top. The entry one below gives only the left
                // position.
                Expression expressionan = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                final ReturnExpression returnExpression = new ReturnExpression(expressionan);
                returnValue = new java_cup.runtime.Symbol(38, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, returnExpression);
            }
            break;

            case 38:
            {
                // A return with no expression reuses the shared INSTANCE rather than a new object.
                // The trailing-element check in case 45 looks at getArgumentCount, so this
                // argument-less form stays in place there.
                final ReturnExpression returnExpression = ReturnExpression.INSTANCE;
                returnValue = new java_cup.runtime.Symbol(38, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, returnExpression);
            }
            break;

            case 39:
            {
                // A new NextExpression is made for each occurrence, with neither label nor
                // expression. Cases 40 and 41 add those.
                final NextExpression nextExpression = new NextExpression();
                returnValue = new java_cup.runtime.Symbol(39, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, nextExpression);
            }
            break;

            case 40:
            {
                String symbol = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // The symbol at the top is the loop label to continue; case 41 adds an expression.
                final NextExpression nextExpression = new NextExpression(symbol);
                returnValue = new java_cup.runtime.Symbol(39, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, nextExpression);
            }
            break;

            case 41:
            {
                // Label one below the top, expression at the top, and the keyword two below
                // supplying the left position.
                String symbol = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                Expression expressionan = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                final NextExpression nextExpression = new NextExpression(symbol, expressionan);
                returnValue = new java_cup.runtime.Symbol(39, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, nextExpression);
            }
            break;

            case 42:
            {
                // Unlabelled break: a fresh object for each occurrence, covering a single entry.
                final BreakExpression breakExpression = new BreakExpression();
                returnValue = new java_cup.runtime.Symbol(40, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, breakExpression);
            }
            break;

            case 43:
            {
                String symbol = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // The symbol at the top is the label to break out of; case 42 has none.
                final BreakExpression breakExpression = new BreakExpression(symbol);
                returnValue = new java_cup.runtime.Symbol(40, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, breakExpression);
            }
            break;

            case 44:
            {
                // Definition two below the top, body at the top. The entry between them is not
                // read.
                Definition a = (Definition) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression b = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // The security check comes before the registration, so if it throws,
                // parser.functions is left unchanged.
                parser.environment.getSecurityHelper().checkDefineFunctions();
                // Stored under a.getName(). The rule then pushes $$, which is still null here, so
                // the definition gives no expression value to the tree; it acts only through the
                // registry.
                parser.functions.add(a.getName(), new BasicFunctionDefinition(a, b));
                returnValue = new java_cup.runtime.Symbol(54, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 45:
            {
                // Same registration as case 44, but the Definition is three below the top, one
                // entry further from the body.
                Definition a = (Definition) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                Expression b = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                parser.environment.getSecurityHelper().checkDefineFunctions();
                if (b instanceof ReturnExpression) {
                    // Unwrap a return used directly as the function body.
                    b = ((ReturnExpression) b).getArgument(0);
                }
                // Example: for a body array [p, q, return r], count is 3, so element 2 is replaced
                // by r and the stored body becomes [p, q, r]. The array is changed in place
                // through setElement with the environment.
                if (b instanceof ArrayExpression) {
                    final int count = b.getArgumentCount();
                    // The count check keeps count - 1 from being -1 for an empty array.
                    if (count > 0) {
                        // Likewise unwrap a return in the last element of the body.
                        final ArrayExpression array = (ArrayExpression) b;
                        final Expression last = array.getArgument(count - 1);
                        if (last instanceof ReturnExpression) {
                            final ReturnExpression retEx = (ReturnExpression) last;
                            // A return with no argument, such as the shared INSTANCE from case 38,
                            // stays as the last element unchanged.
                            if (retEx.getArgumentCount() > 0) {
                                array.setElement(count - 1, retEx.getArgument(0), parser.environment);
                            }
                        }
                    }
                }
                // Registration comes after the unwrapping, so the stored definition holds the
                // rewritten body.
                parser.functions.add(a.getName(), new BasicFunctionDefinition(a, b));
                returnValue = new java_cup.runtime.Symbol(54, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 46:
            {
                // Name one below the top, argument list at the top.
                final String a = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                final BasicListExpression b = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // Pairs a name with its argument list. The function definitions of cases 44 and 45
                // and the method rules read it back from deeper entries.
                final Definition d = new Definition(a, b);
                returnValue = new java_cup.runtime.Symbol(67, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, d);
            }
            break;

            case 47:
            {
                // Object two below the top, member name at the top. Only the name string is kept,
                // not a SymbolExpression, so the name is not looked up as a variable.
                final Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                final String symbol = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                final ObjectDereference objectReference = new ObjectDereference(expression, symbol);
                returnValue = new java_cup.runtime.Symbol(30, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, objectReference);
            }
            break;

            case 48:
            case 49:
            case 52:
            case 53:
            case 54:
            case 55:
            {
                // Six single-entry rules pass their value through as code 31. Cases 50 and 51 do
                // the same after casting to a narrower type.
                Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(31, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expression);
            }
            break;

            case 50:
            {
                // Cast to FunctionCall. A value of another class fails here with a
                // ClassCastException.
                FunctionCall functionCall = (FunctionCall) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(31, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, functionCall);
            }
            break;

            case 51:
            {
                // Cast to FunctionPattern and pushed unchanged as code 31.
                FunctionPattern functionPattern = (FunctionPattern) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(31, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, functionPattern);
            }
            break;

            case 56:
            {
                // Receiver two below the top, call at the top. The MethodCallExpression keeps the
                // whole call, name and argument list together.
                Expression expressionan = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                FunctionCall functionCall = (FunctionCall) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                final MethodCallExpression methodCall = new MethodCallExpression(expressionan, functionCall);
                returnValue = new java_cup.runtime.Symbol(32, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, methodCall);
            }
            break;

            case 57:
            {
                // Class name at the top; the keyword one below gives only the left position.
                String symbol = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // A NewExpression2 with no argument list; case 58 passes one.
                final NewExpression2 newExpression = new NewExpression2(symbol);
                returnValue = new java_cup.runtime.Symbol(41, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, newExpression);
            }
            break;

            case 58:
            {
                // Name one below the top, argument list at the top, and the keyword two below for
                // the left position.
                String a = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                BasicListExpression b = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                final NewExpression2 newExpression = new NewExpression2(a, b);
                returnValue = new java_cup.runtime.Symbol(41, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, newExpression);
            }
            break;

            case 59:
            {
                // Here the target is an Expression three below the top rather than a name, and the
                // argument list is at the top. The entries between them are not read.
                Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                BasicListExpression b = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                final NewExpression newExpression = new NewExpression(expression, b);
                returnValue = new java_cup.runtime.Symbol(42, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, newExpression);
            }
            break;

            case 60:
            {
                String symbol = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // The two solve forms differ only in the flag. This one spans two entries and
                // passes false; case 61 spans three and passes true.
                final SolveExpression solveExpression = new SolveExpression(new SymbolExpression(symbol), false);
                returnValue = new java_cup.runtime.Symbol(24, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, solveExpression);
            }
            break;

            case 61:
            {
                // Three-entry form: the symbol is at the top and the span starts two below.
                String symbol = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                final SolveExpression solveExpression = new SolveExpression(new SymbolExpression(symbol), true);
                returnValue = new java_cup.runtime.Symbol(24, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, solveExpression);
            }
            break;

            case 62:
            {
                // Three entries reduce to code 56 with a null value.
                String a = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Object b = ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(56, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 63:
            {
                // The format string at the top is passed on as is.
                final String format = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // The format is added to whichever parser the date parser manager returns now.
                // This rule has no step that removes a format, so formats added this way
                // accumulate.
                parser.environment.getDateParserManager().getParser().addFormat(format);
                returnValue = new java_cup.runtime.Symbol(55, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 64:
            {
                // Format string at the top of a single-entry rule.
                final String format = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // Replaces the environment's output date formatter with a new SimpleDateFormatter
                // built from the string. The previous formatter is not kept here.
                parser.environment.setOutputDateFormatter(new SimpleDateFormatter(format));
                returnValue = new java_cup.runtime.Symbol(57, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 65:
            {
                // Unit name two below the top, defining expression at the top.
                String symbol = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                // Evaluated at once against the environment, so the expression can only use units
                // and values that are already known when this rule reduces.
                Expression expression = ((Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value).evaluate(parser.environment);
                if (expression instanceof UnitExpression) {
                    final UnitValue unit = ((UnitExpression) expression).getUnit();
                    // This form registers the unit in both the environment's unit manager and
                    // parser.units. Case 67 uses only the manager and case 68 only parser.units.
                    parser.environment.getUnitManager().addUnit(symbol, unit);
                    parser.units.add(symbol, unit);
                } else {
                    // Reported through outputln instead of parser.error, so parsing goes on and
                    // the rule still reduces, with a null value.
                    parser.environment.outputln("Expression not numeric when defining " + symbol);
                }
                returnValue = new java_cup.runtime.Symbol(12, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 66:
            {
                // Name of the dimension list two below the top. The formatter expression at the
                // top is not evaluated here.
                String symbol = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // The name must already be known to the dimension list manager, for example
                // through case 71 or case 72. Otherwise only a message is printed and no formatter
                // is set.
                final Metadata dimensionList = parser.environment.getDimensionListManager().getDimensionList(symbol);
                if (dimensionList == null) {
                    parser.environment.outputln("Dimension list not defined for name " + symbol);
                } else {
                    try {
                        // The expression goes to setDefaultFormatter unevaluated, together with
                        // the environment, so the formatter manager decides how to use it.
                        parser.environment.getUnitFormatterManager().setDefaultFormatter(dimensionList, expression, parser.environment);
                    } catch (ConformanceException ce) {
                        // A conformance failure is caught and printed with the formatted
                        // expression and the exception message. Parsing continues.
                        parser.environment.outputln("Conformance exception when setting default formatter for " +
                                symbol + " to " + parser.environment.format(expression) + ":\n " + ce.getMessage());
                    }
                }
                returnValue = new java_cup.runtime.Symbol(9, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 67:
            {
                String symbol = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                // Evaluated at parse time as in case 65, with the same message when the result is
                // not a UnitExpression.
                Expression expression = ((Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value).evaluate(parser.environment);
                if (expression instanceof UnitExpression) {
                    final UnitValue unit = ((UnitExpression) expression).getUnit();
                    // Unlike case 65, parser.units is not updated here.
                    parser.environment.getUnitManager().addUnit(symbol, unit);
                } else {
                    parser.environment.outputln("Expression not numeric when defining " + symbol);
                }
                returnValue = new java_cup.runtime.Symbol(8, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 68:
            {
                String symbol = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                // Evaluated at parse time in the same way; only the registry that receives the
                // unit differs.
                Expression expression = ((Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value).evaluate(parser.environment);
                if (expression instanceof UnitExpression) {
                    final UnitValue unit = ((UnitExpression) expression).getUnit();
                    // Unlike case 65, the environment's unit manager is not updated here.
                    parser.units.add(symbol, unit);
                } else {
                    parser.environment.outputln("Expression not numeric when defining " + symbol);
                }
                returnValue = new java_cup.runtime.Symbol(7, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 69:
            {
                // Pattern two below the top, replacement at the top. null fills the third
                // constructor place, as in the two-part form noted for case 70.
                Expression a = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression b = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // The rule is added to the environment's manager as soon as this rule reduces, not
                // when the resulting tree is evaluated.
                parser.environment.getTransformationRuleManager().addRule(new BasicTransformationRule(a, b, null), parser.environment);
                returnValue = new java_cup.runtime.Symbol(53, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 70:
            {
                // The three expressions are four below, two below and at the top. The entries
                // between them are not read.
                Expression a = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).value;
                Expression b = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression c = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // The middle symbol is passed last. Source order a, b, c becomes (a, c, b), and
                // the two-part form of case 69 passes null in that last place.
                parser.environment.getTransformationRuleManager().addRule(new BasicTransformationRule(a, c, b), parser.environment);
                returnValue = new java_cup.runtime.Symbol(53, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 71:
            {
                // Dimension name two below the top, unit name at the top.
                String dimensions = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                String unitname = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                try {
                    // createUnit may throw UnitException, and the message printed then names the
                    // dimension.
                    final UnitValue unit = parser.environment.getDimensionManager().createUnit(dimensions, unitname);
                    // The unit goes into parser.units before the dimension list is added. So if
                    // addDimensionList throws UnitException, the unit stays registered and the
                    // same message is printed.
                    parser.units.add(unitname, unit);
                    parser.environment.getDimensionListManager().addDimensionList(dimensions, unit.getDimensions());
                } catch (final UnitException ue) {
                    parser.environment.outputln("Unit " + dimensions + " exists");
                }
                returnValue = new java_cup.runtime.Symbol(11, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 72:
            {
                // Expression two below the top, name for the dimension combination at the top.
                Expression a = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                String unitname = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // Evaluated during parsing, as in case 65, so the expression can use units defined
                // earlier in the same source.
                Expression b = a.evaluate(parser.environment);
                if (b instanceof UnitExpression) {
                    final UnitValue unit = ((UnitExpression) b).getUnit();
                    try {
                        // The combination is registered under unitname with the dimensions of the
                        // evaluated unit. A UnitException means the manager refused it, and only a
                        // message is printed.
                        parser.environment.getDimensionListManager().addDimensionList(unitname, unit.getDimensions());
                    } catch (final UnitException ue) {
                        parser.environment.outputln("Combination exists for " + unitname);
                    }
                } else {
                    parser.environment.outputln("Expression not numeric when defining " + unitname);
                }
                returnValue = new java_cup.runtime.Symbol(13, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 73:
            case 74:
            {
                // Parameter list two below the top, body one below; the top entry only closes the
                // rule. Cases 73 and 74 share this body.
                final BasicListExpression listExpression = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                final Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                final BasicFunctionDefinition definition = new BasicFunctionDefinition(listExpression, expression);
                // The span starts three below the top, so the rule covers four entries.
                returnValue = new java_cup.runtime.Symbol(65, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, definition);
            }
            break;

            case 75:
            {
                // Parameter list one below the top, with no body entry. The shared
                // VoidExpression.INSTANCE stands in for the body.
                final BasicListExpression listExpression = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                final BasicFunctionDefinition definition = new BasicFunctionDefinition(listExpression, VoidExpression.INSTANCE);
                returnValue = new java_cup.runtime.Symbol(65, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, definition);
            }
            break;

            case 76:
            {
                final BasicListExpression listExpression = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                // Parameter list three below the top and statement block one below, five entries
                // in all.
                final StatementList2 body = (StatementList2) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                // A statement-block body is simplified before it is stored, here and in case 78.
                final BasicFunctionDefinition definition = new BasicFunctionDefinition(listExpression, body.simplify());
                returnValue = new java_cup.runtime.Symbol(65, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, definition);
            }
            break;

            case 77:
            {
                // No parameters: a new empty BasicListExpression is passed, so the definition gets
                // a list object rather than null.
                final Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                final BasicFunctionDefinition definition = new BasicFunctionDefinition(new BasicListExpression(0), expression);
                returnValue = new java_cup.runtime.Symbol(65, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, definition);
            }
            break;

            case 78:
            {
                final StatementList2 body = (StatementList2) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                // Block body with no parameters, as in case 76 but with a fresh empty parameter
                // list.
                final BasicFunctionDefinition definition = new BasicFunctionDefinition(new BasicListExpression(0), body.simplify());
                returnValue = new java_cup.runtime.Symbol(65, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, definition);
            }
            break;

            case 79:
            {
                // An existing list one below the top is passed through; the entries on each side
                // give only the span.
                final BasicListExpression expression = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                returnValue = new java_cup.runtime.Symbol(66, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expression);
            }
            break;

            case 80:
            {
                // A single enclosed expression is wrapped in a new one-element list. So each of
                // cases 79 to 81 pushes a BasicListExpression under code 66.
                Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                NonterminalExpression expressionList = new BasicListExpression(1);
                expressionList.addChild(expression);
                returnValue = new java_cup.runtime.Symbol(66, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expressionList);
            }
            break;

            case 81:
            {
                // Two entries with nothing between them give an empty list rather than null.
                BasicListExpression expressionList = new BasicListExpression(0);
                returnValue = new java_cup.runtime.Symbol(66, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expressionList);
            }
            break;

            case 82:
            {
                // Same three shapes as cases 79 to 81, reduced as code 47: a list passed through,
                // a single expression wrapped, or an empty list.
                BasicListExpression expressionList = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                returnValue = new java_cup.runtime.Symbol(47, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expressionList);
            }
            break;

            case 83:
            {
                Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                NonterminalExpression expressionList = new BasicListExpression(1);
                expressionList.addChild(expression);
                returnValue = new java_cup.runtime.Symbol(47, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expressionList);
            }
            break;

            case 84:
            {
                BasicListExpression expressionList = new BasicListExpression(0);
                returnValue = new java_cup.runtime.Symbol(47, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expressionList);
            }
            break;

            case 85:
            {
                // The list being built is three below the top and the new item is at the top.
                // addChild changes the list in place, so the same object is pushed back and grows
                // with each append.
                NonterminalExpression comma = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                comma.addChild((Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value);
                returnValue = new java_cup.runtime.Symbol(48, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, comma);
            }
            break;

            case 86:
            {
                // First item three below the top, second at the top; the two entries between them
                // are not read.
                Expression a = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                Expression b = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // Two separate expressions start a new two-element list; later items are appended
                // by case 85 or 87.
                NonterminalExpression expressionList = new BasicListExpression(2);
                expressionList.addChild(a);
                expressionList.addChild(b);
                returnValue = new java_cup.runtime.Symbol(48, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expressionList);
            }
            break;

            case 87:
            {
                NonterminalExpression comma = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                // Three-symbol form of the append in case 85.
                comma.addChild((Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value);
                returnValue = new java_cup.runtime.Symbol(48, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, comma);
            }
            break;

            case 88:
            {
                // Three-entry form of case 86. Example: for items x, y, z, one of these rules
                // builds [x, y] and an append rule then adds z, giving the three-element list [x,
                // y, z].
                Expression a = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression b = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                NonterminalExpression expressionList = new BasicListExpression(2);
                expressionList.addChild(a);
                expressionList.addChild(b);
                returnValue = new java_cup.runtime.Symbol(48, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expressionList);
            }
            break;

            case 89:
            case 90:
            case 91:
            case 92:
            case 94:
            {
                // Five single-entry rules pass their value through as code 14.
                Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(14, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expression);
            }
            break;

            case 93:
            {
                // Cast to BasicFunctionDefinition, the class built by cases 73 to 78, and passed
                // on as code 14.
                BasicFunctionDefinition anonymousFunction = (BasicFunctionDefinition) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(14, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, anonymousFunction);
            }
            break;

            case 95:
            {
                // Cast to PairExpression and passed on unchanged.
                PairExpression pairExpression = (PairExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(14, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, pairExpression);
            }
            break;

            case 96:
            {
                // Cast to ColonExpression and passed on unchanged.
                ColonExpression colonExpression = (ColonExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(14, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, colonExpression);
            }
            break;

            case 97:
            {
                // Loop variable list three below the top, second part two below, body at the top.
                // The fourth constructor argument is the label, null here.
                final BasicListExpression first = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                final Expression second = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                final Expression third = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                ForLoop forLoop = new ForLoop(first, second, third, null);
                returnValue = new java_cup.runtime.Symbol(61, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, forLoop);
            }
            break;

            case 98:
            {
                // As in case 97, with one more entry between the list and the second part.
                final BasicListExpression first = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).value;
                final Expression second = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                final Expression third = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                ForLoop forLoop = new ForLoop(first, second, third, null);
                returnValue = new java_cup.runtime.Symbol(61, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 5)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, forLoop);
            }
            break;

            case 99:
            {
                // Loop variable name four below the top; the rest matches case 98.
                final String symbol = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).value;
                final Expression second = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                final Expression third = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // A single symbol replaces the list of case 97 as the loop variable.
                final ForLoop forLoop = new ForLoop(symbol, second, third, null);
                returnValue = new java_cup.runtime.Symbol(61, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 5)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, forLoop);
            }
            break;

            case 100:
            {
                // Name three below the top; the rest matches case 97.
                final String symbol = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                final Expression second = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                final Expression third = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                final ForLoop forLoop = new ForLoop(symbol, second, third, null);
                returnValue = new java_cup.runtime.Symbol(61, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, forLoop);
            }
            break;

            case 101:
            {
                // Labelled form of case 97. The label is the deepest entry, seven below the top,
                // and is passed last, so reading order a, b, c, d becomes ForLoop(b, c, d, a).
                final String a = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 7)).value;
                final BasicListExpression b = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                final Expression c = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                final Expression d = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                ForLoop forLoop = new ForLoop(b, c, d, a);
                returnValue = new java_cup.runtime.Symbol(61, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 7)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, forLoop);
            }
            break;

            case 102:
            {
                // Labelled form of case 98, one entry deeper, with the label eight below the top.
                final String a = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 8)).value;
                final BasicListExpression b = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).value;
                final Expression c = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                final Expression d = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                ForLoop forLoop = new ForLoop(b, c, d, a);
                returnValue = new java_cup.runtime.Symbol(61, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 8)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, forLoop);
            }
            break;

            case 103:
            {
                // Labelled form with a single loop variable name four below the top, as in case
                // 99.
                final String a = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 8)).value;
                final String b = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).value;
                final Expression c = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                final Expression d = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                ForLoop forLoop = new ForLoop(b, c, d, a);
                returnValue = new java_cup.runtime.Symbol(61, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 8)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, forLoop);
            }
            break;

            case 104:
            {
                // Labelled form with the name three below the top, as in case 100.
                final String a = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 7)).value;
                final String b = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                final Expression c = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                final Expression d = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                ForLoop forLoop = new ForLoop(b, c, d, a);
                returnValue = new java_cup.runtime.Symbol(61, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 7)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, forLoop);
            }
            break;

            case 105:
            {
                // The loop target four below the top must be Assignable, since MultiForLoop takes
                // an Assignable. Anything else is reported through parser.error with the formatted
                // target.
                Expression a = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).value;
                final Expression b = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                final Expression c = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // Stays null unless the target check passes; the returned symbol carries whatever
                // this holds.
                MultiForLoop multiForLoop = null;
                if (a instanceof Assignable) {
                    multiForLoop = new MultiForLoop((Assignable) a, b, c, null);
                } else {
                    parser.error("Cannot assign to expression " + parser.environment.format(a), null);
                }
                returnValue = new java_cup.runtime.Symbol(62, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 5)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, multiForLoop);
            }
            break;

            case 106:
            {
                String label = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 8)).value;
                // Labelled form of case 105: label eight below the top, target four below, then
                // the same two operands.
                Expression a = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).value;
                final Expression b = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                final Expression c = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                MultiForLoop multiForLoop = null;
                // Same Assignable rule as in case 105; the label at the deepest entry is passed
                // last.
                if (a instanceof Assignable) {
                    multiForLoop = new MultiForLoop((Assignable) a, b, c, label);
                } else {
                    parser.error("Cannot assign to expression " + parser.environment.format(a), null);
                }
                returnValue = new java_cup.runtime.Symbol(62, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 8)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, multiForLoop);
            }
            break;

            case 107:
            {
                final Expression a = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                final Expression b = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // Condition two below the top and body at the top; no label, unlike case 108.
                final WhileExpression whileLoop = new WhileExpression(a, b);
                returnValue = new java_cup.runtime.Symbol(59, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, whileLoop);
            }
            break;

            case 108:
            {
                // Label six below the top. Condition and body sit at the same offsets as in case
                // 107 and are passed with the label last.
                String symbol = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 6)).value;
                final Expression a = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                final Expression b = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                final WhileExpression whileLoop = new WhileExpression(a, b, symbol);
                returnValue = new java_cup.runtime.Symbol(59, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 6)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, whileLoop);
            }
            break;

            case 109:
            {
                // Body three below the top and condition one below. The body comes first in the
                // constructor, and the top entry only closes the rule.
                final Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                final Expression expressionCondition = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                final DoLoopExpression doLoop = new DoLoopExpression(expression, expressionCondition);
                returnValue = new java_cup.runtime.Symbol(60, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 5)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, doLoop);
            }
            break;

            case 110:
            {
                // As case 109, with the body one entry deeper at four below.
                final Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).value;
                final Expression expressionCondition = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                final DoLoopExpression doLoop = new DoLoopExpression(expression, expressionCondition);
                returnValue = new java_cup.runtime.Symbol(60, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 6)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, doLoop);
            }
            break;

            case 111:
            {
                // Labelled do loop: the label is eight below the top and is passed last.
                String symbol = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 8)).value;
                final Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                final Expression expressionCondition = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                final DoLoopExpression doLoop = new DoLoopExpression(expression, expressionCondition, symbol);
                returnValue = new java_cup.runtime.Symbol(60, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 8)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, doLoop);
            }
            break;

            case 112:
            {
                // As case 111, with the body and label each one entry deeper.
                String symbol = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 9)).value;
                final Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).value;
                final Expression expressionCondition = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                final DoLoopExpression doLoop = new DoLoopExpression(expression, expressionCondition, symbol);
                returnValue = new java_cup.runtime.Symbol(60, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 9)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, doLoop);
            }
            break;

            case 113:
            {
                // Guarded expression three below the top, handler at the top, in a six-entry span.
                Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                Expression expressiona = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                TryExpression tryExpression = new TryExpression(expression, expressiona);
                returnValue = new java_cup.runtime.Symbol(80, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 5)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, tryExpression);
            }
            break;

            case 114:
            {
                // Condition three below the top and then-branch one below, in a five-entry span.
                Expression expressiona = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                Expression expressionb = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                // The statement forms, cases 114 to 117, pass true; case 147 passes false.
                IfExpression ifExpression = new IfExpression(expressiona, expressionb, true);
                returnValue = new java_cup.runtime.Symbol(63, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, ifExpression);
            }
            break;

            case 115:
            {
                // Condition five below, then-branch three below and else-branch one below, in a
                // seven-entry span.
                Expression expressiona = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 5)).value;
                Expression expressionb = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                IfExpression ifExpression = new IfExpression(expressiona, expressionb, expression, true);
                returnValue = new java_cup.runtime.Symbol(63, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 6)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, ifExpression);
            }
            break;

            case 116:
            {
                // Condition two below the top and then-branch at the top, with the span starting
                // three below.
                Expression expressiona = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression expressionb = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                IfExpression ifExpression = new IfExpression(expressiona, expressionb, true);
                returnValue = new java_cup.runtime.Symbol(63, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, ifExpression);
            }
            break;

            case 117:
            {
                // Condition three below, then-branch one below and else-branch at the top.
                Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                Expression expression2 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                Expression expression3 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                IfExpression ifExpression = new IfExpression(expression, expression2, expression3, true);
                returnValue = new java_cup.runtime.Symbol(63, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, ifExpression);
            }
            break;

            case 118:
            {
                // Only the condition at the top is kept. The two deeper entries supply the left
                // position.
                Expression condition = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(64, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, condition);
            }
            break;

            case 119:
            {
                // Name one below the top, argument list at the top.
                final String function = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                final BasicListExpression arglist = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // A named call with its argument list; case 120 builds a pattern from a pattern
                // name and its argument list.
                final FunctionCall functionCall = new FunctionCall(function, arglist);
                returnValue = new java_cup.runtime.Symbol(25, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, functionCall);
            }
            break;

            case 120:
            {
                // Same layout as case 119, but a FunctionPattern is built instead of a
                // FunctionCall.
                String function = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                BasicListExpression arglist = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                FunctionPattern functionPattern = new FunctionPattern(function, arglist);
                returnValue = new java_cup.runtime.Symbol(26, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, functionPattern);
            }
            break;

            case 121:
            {
                // The argument list is at the top. Element 0 is the expression to evaluate, and
                // elements 1 and 2, when present, are options.
                NonterminalExpression arglist = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                boolean convert = false;
                boolean unsafe = false;
                // Example: a two-element list sets convert from element 1 and leaves unsafe false.
                // With one element, both stay false.
                if (arglist.getArgumentCount() > 1) {
                    // Each option is evaluated only once, here, against the environment at parse
                    // time, and only the resulting boolean is stored.
                    convert = ConditionEvaluator.evaluateCondition(parser.environment, arglist.getArgument(1));
                }
                if (arglist.getArgumentCount() > 2) {
                    unsafe = ConditionEvaluator.evaluateCondition(parser.environment, arglist.getArgument(2));
                }
                EvalExpression eval = new EvalExpression(arglist.getArgument(0), convert, unsafe);
                returnValue = new java_cup.runtime.Symbol(27, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, eval);
            }
            break;

            case 122:
            {
                // The whole argument list goes to UnsafeEvalExpression as one value, without the
                // parse-time option handling of case 121.
                BasicListExpression tupple = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                UnsafeEvalExpression uex = new UnsafeEvalExpression(tupple);
                returnValue = new java_cup.runtime.Symbol(28, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, uex);
            }
            break;

            case 123:
            {
                NonterminalExpression arglist = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                if (arglist.getArgumentCount() != 1) {
                    parser.error("noEval[x] must have exactly 1 argument.", null);
                }
                NoEvalExpression noEval = new NoEvalExpression(arglist.getArgument(0));
                returnValue = new java_cup.runtime.Symbol(29, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, noEval);
            }
            break;

            case 124:
            {
                FunctionDefinition functionDefinition = (FunctionDefinition) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // Wraps a whole definition; the symbol-only forms of cases 125 and 126 pass nulls
                // for the parts they lack.
                PairExpression pair = new PairExpression(functionDefinition);
                returnValue = new java_cup.runtime.Symbol(49, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, pair);
            }
            break;

            case 125:
            {
                // Name at the top with no definition and no value; both are passed as null.
                String symbol = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                PairExpression pair = new PairExpression(symbol, null, null);
                returnValue = new java_cup.runtime.Symbol(49, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, pair);
            }
            break;

            case 126:
            {
                // Name two below the top, value at the top; the middle argument stays null.
                String symbol = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                PairExpression pair = new PairExpression(symbol, null, expression);
                returnValue = new java_cup.runtime.Symbol(49, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, pair);
            }
            break;

            case 127:
            {
                // Same as case 124 but with no preceding entry, so the span covers only the
                // definition.
                FunctionDefinition functionDefinition2 = (FunctionDefinition) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                PairExpression pair = new PairExpression(functionDefinition2);
                returnValue = new java_cup.runtime.Symbol(49, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, pair);
            }
            break;

            case 128:
            {
                // Name two below the top, single parameter name at the top.
                String symbol1 = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                String symbol2 = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                Vector<String> parameters = new Vector<>(1);
                parameters.addElement(symbol2);
                // A single parameter name is put in a one-element Vector so the constructor sees
                // the same shape as the constraint form of case 129.
                FunctionDefinition functionDefinition3 = new FunctionDefinition(symbol1, parameters, null);
                returnValue = new java_cup.runtime.Symbol(50, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, functionDefinition3);
            }
            break;

            case 129:
            {
                // Name two below the top, constraint list at the top. parseConstraints turns the
                // list into the parameter form the constructor takes, using the name.
                String symbol3 = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                BasicListExpression constraints = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                FunctionDefinition functionDefinition4 = new FunctionDefinition(symbol3, PairExpression.parseConstraints(symbol3, constraints), null);
                returnValue = new java_cup.runtime.Symbol(50, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, functionDefinition4);
            }
            break;

            case 130:
            {
                String symbol4 = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).value;
                BasicListExpression constraints2 = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression expression2 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // Same as case 129 with an expression after the constraints.
                FunctionDefinition functionDefinition5 = new FunctionDefinition(symbol4, PairExpression.parseConstraints(symbol4, constraints2), expression2);
                returnValue = new java_cup.runtime.Symbol(50, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, functionDefinition5);
            }
            break;

            case 131:
            {
                // Name four below the top, single parameter two below and expression at the top,
                // with the same one-element Vector as in case 128.
                String symbol5 = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).value;
                String symbol6 = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression expression3 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                Vector<String> parameterList = new Vector<>(1);
                parameterList.addElement(symbol6);
                FunctionDefinition functionDefinition6 = new FunctionDefinition(symbol5, parameterList, expression3);
                returnValue = new java_cup.runtime.Symbol(50, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, functionDefinition6);
            }
            break;

            case 132:
            {
                // Name two below the top and parameter at the top, as in case 128.
                String symbol7 = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                String symbol8 = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                Vector<String> parameters2 = new Vector<>(1);
                parameters2.addElement(symbol8);
                // Pattern form of the definition of case 128, with one name in a one-element
                // Vector.
                ConstrainedPattern constrainedPattern = new ConstrainedPattern(symbol7, parameters2);
                returnValue = new java_cup.runtime.Symbol(51, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, constrainedPattern);
            }
            break;

            case 133:
            {
                String symbol9 = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                BasicListExpression constraints3 = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // Constraint list parsed as in case 129, but a ConstrainedPattern is built instead.
                ConstrainedPattern constrainedPattern2 = new ConstrainedPattern(symbol9, PairExpression.parseConstraints(symbol9, constraints3));
                returnValue = new java_cup.runtime.Symbol(51, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, constrainedPattern2);
            }
            break;

            case 134:
            {
                // The pattern name is at the top. The object comes from
                // AnythingPattern.getInstance rather than a constructor.
                AnythingPattern pattern = AnythingPattern.getInstance((String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value);
                returnValue = new java_cup.runtime.Symbol(52, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, pattern);
            }
            break;

            case 135:
            {
                // Name three below the top and expression one below, five entries in all. The name
                // becomes an AnythingPattern, which MultiPattern.create combines with the
                // expression.
                String symbol = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                MultiPattern multiPattern = MultiPattern.create(AnythingPattern.getInstance(symbol), expression);
                returnValue = new java_cup.runtime.Symbol(52, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, multiPattern);
            }
            break;

            case 136:
            {
                // Left part two below the top, right part at the top.
                final Expression a = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                final Expression b = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                final ColonExpression colonExpression = new ColonExpression(a, b);
                returnValue = new java_cup.runtime.Symbol(79, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, colonExpression);
            }
            break;

            case 137:
            {
                // Assignment target two below the top, value at the top.
                Expression lhs = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression rhs = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                AssignmentExpression v = null;
                // Only an Assignable target gives an AssignmentExpression. Otherwise v stays null
                // and parser.error receives the formatted target and its operator name.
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
                    msg.append(" (Type is ").append(lhs.getOperatorName()).append(")");
                    parser.error(msg.toString(), null);
                }
                returnValue = new java_cup.runtime.Symbol(16, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, v);
            }
            break;

            case 138:
            {
                // Target two below the top, value at the top.
                Expression a = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression b = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                AssignmentExpression v = null;
                // Same rule as case 137 but without the call-specific hint.
                if (a instanceof Assignable) {
                    v = new AssignmentExpression((Assignable) a, b);
                } else {
                    parser.error("Cannot assign to expression " + parser.environment.format(a), null);
                }
                returnValue = new java_cup.runtime.Symbol(16, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, v);
            }
            break;

            case 139:
            {
                // The right side here is a string token, not an expression.
                Expression a = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                String b = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                AssignmentExpression v = null;
                if (a instanceof Assignable) {
                    // The string becomes a SimpleDateFormatter wrapped in a
                    // DateFormatterExpression, so the target is assigned a formatter object rather
                    // than text.
                    v = new AssignmentExpression((Assignable) a, new DateFormatterExpression(new SimpleDateFormatter(b)));
                } else {
                    parser.error("Cannot assign to expression " + parser.environment.format(a), null);
                }
                returnValue = new java_cup.runtime.Symbol(16, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, v);
            }
            break;

            case 140:
            {
                // MatchExpression keeps both sides as given; nothing is evaluated at parse time.
                Expression a = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression b = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                MatchExpression matchExpression = new MatchExpression(a, b);
                returnValue = new java_cup.runtime.Symbol(45, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, matchExpression);
            }
            break;

            case 141:
            {
                // Value two below the top, conversion target at the top.
                Expression expression2 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression expression3 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                ConvertExpression convertExpression = new ConvertExpression(expression2, expression3);
                returnValue = new java_cup.runtime.Symbol(15, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, convertExpression);
            }
            break;

            case 142:
            {
                // Here the target is a whole list, passed to a separate ConvertExpression
                // constructor.
                Expression expression4 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                BasicListExpression expression5 = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                ConvertExpression convertExpression2 = new ConvertExpression(expression4, expression5);
                returnValue = new java_cup.runtime.Symbol(15, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, convertExpression2);
            }
            break;

            case 143:
            {
                Expression expression6 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                String s = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // The target is a date format string wrapped the same way as in case 139; the
                // other convert rules take expressions or lists.
                ConvertExpression convertExpression3 = new ConvertExpression(expression6, new DateFormatterExpression(new SimpleDateFormatter(s)));
                returnValue = new java_cup.runtime.Symbol(15, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, convertExpression3);
            }
            break;

            case 144:
            {
                Expression a = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression b = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // Two-bound range; case 145 adds the third operand at the top.
                final RangeExpression rangeExpression = new RangeExpression(a, b);
                returnValue = new java_cup.runtime.Symbol(46, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, rangeExpression);
            }
            break;

            case 145:
            {
                // Three operands, four below, two below and at the top, passed in source order.
                Expression a2 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).value;
                Expression b2 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression c2 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                final RangeExpression rangeExpression = new RangeExpression(a2, b2, c2);
                returnValue = new java_cup.runtime.Symbol(46, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, rangeExpression);
            }
            break;

            case 146:
            {
                // A lone expression passes through as code 46, so a range is not required here.
                Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(46, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expression);
            }
            break;

            case 147:
            {
                // Conditional expression: condition four below the top, branches two below and at
                // the top.
                Expression condition = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).value;
                Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression expression2 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                IfExpression ifExpression = new IfExpression(condition, expression, expression2, false);
                returnValue = new java_cup.runtime.Symbol(36, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, ifExpression);
            }
            break;

            case 148:
            {
                // Single-entry pass-through as code 36.
                Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(36, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expression);
            }
            break;

            case 149:
            case 150:
            {
                // Left operand two below the top, right operand at the top; both rules combine
                // with AND.
                Expression condition2 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                // combine2 gets the operator and the environment and returns a plain Expression,
                // so the value need not be a BooleanAlgebraExpression.
                final Expression compoundCondition = BooleanAlgebraExpression.combine2(condition2, (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value, LogicalOperator.AND, parser.environment);
                returnValue = new java_cup.runtime.Symbol(44, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, compoundCondition);
            }
            break;

            case 151:
            {
                Expression condition3 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                // Same shape as cases 149 and 150 with NOR; the left operand is the entry two below
                // the top and the right operand is the top.
                final Expression compoundCondition = BooleanAlgebraExpression.combine2(condition3, (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value, LogicalOperator.NOR, parser.environment);
                returnValue = new java_cup.runtime.Symbol(44, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, compoundCondition);
            }
            break;

            case 152:
            {
                // Same shape, with XOR.
                Expression condition3 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                final Expression compoundCondition = BooleanAlgebraExpression.combine2(condition3, (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value, LogicalOperator.XOR, parser.environment);
                returnValue = new java_cup.runtime.Symbol(44, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, compoundCondition);
            }
            break;

            case 153:
            {
                // A single condition passes through as code 44.
                Expression conditionSubCondition = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(44, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, conditionSubCondition);
            }
            break;

            case 154:
            {
                Expression condition4 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                // Cases 154 to 156 produce a different entry code than cases 149 to 152.
                // Operators in the two groups are reduced by separate rules.
                final Expression compoundCondition = BooleanAlgebraExpression.combine2(condition4, (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value, LogicalOperator.IMPLIES, parser.environment);
                returnValue = new java_cup.runtime.Symbol(43, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, compoundCondition);
            }
            break;

            case 155:
            {
                // Same shape as case 154, with NAND.
                Expression condition5 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                final Expression compoundCondition = BooleanAlgebraExpression.combine2(condition5, (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value, LogicalOperator.NAND, parser.environment);
                returnValue = new java_cup.runtime.Symbol(43, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, compoundCondition);
            }
            break;

            case 156:
            {
                // Same shape as case 154, with OR.
                Expression condition5 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                final Expression compoundCondition = BooleanAlgebraExpression.combine2(condition5, (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value, LogicalOperator.OR, parser.environment);
                returnValue = new java_cup.runtime.Symbol(43, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, compoundCondition);
            }
            break;

            case 157:
            {
                // A single operand passes through as code 43.
                Expression expressionan = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(43, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expressionan);
            }
            break;

            case 158:
            {
                // Left operand two below the top, comparison type one below as a ComparisonType
                // value, right operand at the top.
                Expression expressiona = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                ComparisonType comparisonType = (ComparisonType) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                Expression expressionSimple = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // The comparison type is fixed in the constructor, and the operands are added as
                // children, left first, so child order matches source order.
                CachedExpression cachedExpression = new ComparisonExpression(comparisonType);
                cachedExpression.addChild(expressiona);
                cachedExpression.addChild(expressionSimple);
                returnValue = new java_cup.runtime.Symbol(35, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, cachedExpression);
            }
            break;

            case 159:
            {
                // Operands two below and at the top; the middle entry is not read.
                Expression a3 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression b3 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                ThreeWayComparison twc = new ThreeWayComparison(a3, b3);
                returnValue = new java_cup.runtime.Symbol(35, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, twc);
            }
            break;

            case 160:
            {
                Expression expressiona = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(35, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expressiona);
            }
            break;

            case 161:
            case 163:
            {
                // Cases 161 and 163 pass a single entry through as code 33.
                Expression expressiona = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(33, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expressiona);
            }
            break;

            case 162:
            {
                // A BasicListExpression value is cast and passed on as code 33.
                BasicListExpression arrayTupple2 = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(33, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, arrayTupple2);
            }
            break;

            case 164:
            {
                // Container two below the top, index at the top.
                Expression array = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression index = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                DereferenceExpression dereferenceExpression = new DereferenceExpression(array, index);
                returnValue = new java_cup.runtime.Symbol(37, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, dereferenceExpression);
            }
            break;

            case 165:
            {
                Expression multiplication = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                // divideOrFold is used here and in cases 178 to 181; cases 175 to 177 use
                // MultiplyExpression.create instead.
                final Expression c2 = MultiplyExpression.divideOrFold(multiplication, (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value, parser.environment);
                returnValue = new java_cup.runtime.Symbol(23, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, c2);
            }
            break;

            case 166:
            {
                Expression expressiona2 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(23, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expressiona2);
            }
            break;

            case 167:
            {
                Expression addition = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                // addOrCombine and tryAdd, in cases 169 and 170, are separate helpers. The
                // four-symbol forms, cases 168 and 170, read the right operand from the top and
                // skip the entry just below it.
                final Expression c2 = AddExpression.addOrCombine(addition, (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value, parser.environment);
                returnValue = new java_cup.runtime.Symbol(21, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, c2);
            }
            break;

            case 168:
            {
                // Four-entry form of case 167: the left operand is three below the top.
                Expression addition = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                final Expression c2 = AddExpression.addOrCombine(addition, (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value, parser.environment);
                returnValue = new java_cup.runtime.Symbol(21, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, c2);
            }
            break;

            case 169:
            {
                Expression addition = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                // tryAdd receives the same operands and environment as addOrCombine does in case
                // 167.
                final Expression c2 = AddExpression.tryAdd(addition, (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value, parser.environment);
                returnValue = new java_cup.runtime.Symbol(21, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, c2);
            }
            break;

            case 170:
            {
                // Four-entry form of case 169: the left operand is three below the top.
                Expression addition = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                final Expression c2 = AddExpression.tryAdd(addition, (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value, parser.environment);
                returnValue = new java_cup.runtime.Symbol(21, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, c2);
            }
            break;

            case 171:
            {
                // A single operand passes through as code 21.
                Expression addition2 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(21, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, addition2);
            }
            break;

            case 172:
            {
                // Operand one below the top; the top entry only marks the power and its value is
                // not read. The exponent is the constant NumericValue.THREE.
                final Expression c2 = PowerExpression.construct((Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value, NumericValue.THREE, parser.environment);
                returnValue = new java_cup.runtime.Symbol(34, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, c2);
            }
            break;

            case 173:
            {
                // As in case 172, with the exponent fixed at two.
                final Expression c2 = PowerExpression.construct((Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value, NumericValue.TWO, parser.environment);
                returnValue = new java_cup.runtime.Symbol(34, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, c2);
            }
            break;

            case 174:
            {
                // A single operand passes through as code 34.
                Expression expressionb2 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(34, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expressionb2);
            }
            break;

            case 175:
            {
                // Left factor two below the top, right factor at the top.
                // MultiplyExpression.create gets the environment and returns a plain Expression.
                Expression expressionb = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression multiplication2 = MultiplyExpression.create(expressionb, (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value, parser.environment);
                returnValue = new java_cup.runtime.Symbol(20, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, multiplication2);
            }
            break;

            case 176:
            {
                // Left factor three below the top. The right factor at the top is negated first,
                // so the product is the left factor times the negated right factor.
                Expression expressionb = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                Expression multiplication2 = MultiplyExpression.create(expressionb, MultiplyExpression.negate((Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value, parser.environment), parser.environment);
                returnValue = new java_cup.runtime.Symbol(20, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, multiplication2);
            }
            break;

            case 177:
            {
                // Two entries with no operator entry between them: the left factor is one below
                // the top and the right factor is at the top.
                Expression expressionb = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                Expression multiplication2 = MultiplyExpression.create(expressionb, (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value, parser.environment);
                returnValue = new java_cup.runtime.Symbol(20, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, multiplication2);
            }
            break;

            case 178:
            case 180:
            {
                // Dividend two below the top, divisor at the top; cases 178 and 180 share this
                // body.
                Expression expressionb = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression d2 = MultiplyExpression.divideOrFold(expressionb, (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value, parser.environment);
                returnValue = new java_cup.runtime.Symbol(20, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, d2);
            }
            break;

            case 179:
            case 181:
            {
                Expression expressionb = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                // Negated right operand as in case 176, folded with divideOrFold.
                Expression d2 = MultiplyExpression.divideOrFold(expressionb, MultiplyExpression.negate((Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value, parser.environment), parser.environment);
                returnValue = new java_cup.runtime.Symbol(20, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, d2);
            }
            break;

            case 182:
            case 184:
            {
                // ModulusExpression is built directly, with no folding helper; cases 182 and 184
                // share this body.
                Expression expressionb_2 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression c3 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                ModulusExpression modExpression = new ModulusExpression(expressionb_2, c3);
                returnValue = new java_cup.runtime.Symbol(20, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, modExpression);
            }
            break;

            case 183:
            case 185:
            {
                // As in cases 182 and 184, but the right operand at the top is negated first and
                // the left operand is three below. Example: operands a and b give a modulus taken
                // by the negation of b.
                Expression expressionb_2 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                Expression c3 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                ModulusExpression modExpression = new ModulusExpression(expressionb_2, MultiplyExpression.negate(c3, parser.environment));
                returnValue = new java_cup.runtime.Symbol(20, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, modExpression);
            }
            break;

            case 186:
            {
                Expression expressionb2_4 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression c4 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // Built directly as a DivideExpression, not through the divideOrFold path used in
                // cases 178 to 181.
                DivideExpression divideExpression = new DivideExpression(expressionb2_4, c4);
                returnValue = new java_cup.runtime.Symbol(20, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, divideExpression);
            }
            break;

            case 187:
            {
                Expression expressionb2_4 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                Expression c4 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // The divisor is negated before the division is built, matching the modulus forms
                // of cases 183 and 185.
                DivideExpression divideExpression = new DivideExpression(expressionb2_4, MultiplyExpression.negate(c4, parser.environment));
                returnValue = new java_cup.runtime.Symbol(20, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, divideExpression);
            }
            break;

            case 188:
            {
                // Prefix minus: operand at the top, with the sign entry one below giving the left
                // position.
                Expression negated = MultiplyExpression.negate((Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value, parser.environment);
                returnValue = new java_cup.runtime.Symbol(20, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, negated);
            }
            break;

            case 189:
            {
                // The operand passes through unchanged; the entry one below adds only its position
                // to the span.
                Expression expressionc = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(20, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expressionc);
            }
            break;

            case 190:
            case 191:
            {
                // Logical not uses BooleanAlgebraExpression.negate, which takes no environment,
                // unlike MultiplyExpression.negate. Cases 190 and 191 share this body.
                Expression negated = BooleanAlgebraExpression.negate((Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value);
                returnValue = new java_cup.runtime.Symbol(20, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, negated);
            }
            break;

            case 192:
            {
                // A single operand passes through as code 20.
                Expression expressionc2 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(20, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expressionc2);
            }
            break;

            case 193:
            {
                Expression expressionc3 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                // The exponent is passed to PowerExpression.construct with the environment, as in
                // cases 172, 173, 195, 196 and 198.
                Expression exponentExpression = PowerExpression.construct(expressionc3, (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value, parser.environment);
                returnValue = new java_cup.runtime.Symbol(19, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, exponentExpression);
            }
            break;

            case 194:
            {
                // Base three below the top. The exponent at the top is negated before the power is
                // built, so base x with exponent e gives x to the power of the negation of e.
                Expression expressionc3 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                Expression negated = MultiplyExpression.negate((Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value, parser.environment);
                Expression exponentExpression = PowerExpression.construct(expressionc3, negated, parser.environment);
                returnValue = new java_cup.runtime.Symbol(19, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, exponentExpression);
            }
            break;

            case 195:
            {
                // Operand at the top, with the entry one below marking the power; the exponent is
                // fixed at NumericValue.TWO.
                Expression exponentExpression = PowerExpression.construct((Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value, NumericValue.TWO, parser.environment);
                returnValue = new java_cup.runtime.Symbol(19, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, exponentExpression);
            }
            break;

            case 196:
            {
                // As in case 195, with the exponent fixed at three.
                Expression exponentExpression = PowerExpression.construct((Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value, NumericValue.THREE, parser.environment);
                returnValue = new java_cup.runtime.Symbol(19, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, exponentExpression);
            }
            break;

            case 197:
            {
                // The operand at the top passes through, and the entry one below adds its
                // position.
                Expression expressiond = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(19, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expressiond);
            }
            break;

            case 198:
            {
                // Base one below the top. The exponent is a Numeric token at the top, wrapped by
                // NumericValue.of before use.
                Expression expressionc3 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                Expression exponentExpression = PowerExpression.construct(expressionc3, NumericValue.of((Numeric) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value), parser.environment);
                returnValue = new java_cup.runtime.Symbol(19, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, exponentExpression);
            }
            break;

            case 199:
            {
                // A single operand passes through as code 19.
                Expression expressiond = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(19, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expressiond);
            }
            break;

            case 200:
            {
                // Operand one below the top; the top entry is the postfix marker and is not read.
                Expression expressionan = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                FactorialExpression factorialExpression = new FactorialExpression(expressionan);
                returnValue = new java_cup.runtime.Symbol(22, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, factorialExpression);
            }
            break;

            case 201:
            {
                // A single operand passes through as code 22.
                Expression expressionan = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(22, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expressionan);
            }
            break;

            case 202:
            {
                // ConformsExpression keeps both sides unevaluated, left two below the top and
                // right at the top.
                Expression expressionan2 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression expressionan3 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                ConformsExpression conformsExpression = new ConformsExpression(expressionan2, expressionan3);
                returnValue = new java_cup.runtime.Symbol(18, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, conformsExpression);
            }
            break;

            case 203:
            case 204:
            {
                // Cases 203 and 204 pass a single entry through as code 18.
                Expression expressiona3 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(18, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expressiona3);
            }
            break;

            case 205:
            {
                // The enclosed expression one below the top is passed on as is; the enclosing
                // entries give only the span.
                Expression expressiona4 = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                returnValue = new java_cup.runtime.Symbol(10, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expressiona4);
            }
            break;

            case 206:
            {
                // The three literal rules, cases 206 to 208, wrap tokens of different classes
                // through NumericValue.of; the cast must match the token.
                NumericValue numericValue = NumericValue.of((Numeric) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value);
                returnValue = new java_cup.runtime.Symbol(17, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, numericValue);
            }
            break;

            case 207:
            {
                NumericValue numericValue = NumericValue.of((Approximation) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value);
                returnValue = new java_cup.runtime.Symbol(17, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, numericValue);
            }
            break;

            case 208:
            {
                NumericValue numericValue = NumericValue.of((IntegerValue) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value);
                returnValue = new java_cup.runtime.Symbol(17, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, numericValue);
            }
            break;

            case 209:
            {
                // A shared constant is pushed, not a new value.
                final NumericValue expressionInfinity = NumericValue.SPECIAL_HIGH;
                returnValue = new java_cup.runtime.Symbol(17, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expressionInfinity);
            }
            break;

            case 210:
            {
                // An identifier becomes a SymbolExpression holding only the name.
                String symbol2 = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                SymbolExpression symbolExpression = new SymbolExpression(symbol2);
                returnValue = new java_cup.runtime.Symbol(17, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, symbolExpression);
            }
            break;

            case 211:
            {
                // Text is built through TextElement.create, which returns a plain Expression.
                Expression textElement = TextElement.create((String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value);
                returnValue = new java_cup.runtime.Symbol(17, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, textElement);
            }
            break;

            case 212:
            {
                // A single string token makes a RegexValue.
                String char_literal_regex_string = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                RegexValue regexValue = new RegexValue(char_literal_regex_string);
                returnValue = new java_cup.runtime.Symbol(17, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, regexValue);
            }
            break;

            case 213:
            {
                String regex_1 = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                String regex_2 = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // Two-token substitution; the three-token form of case 215 adds a third string.
                RegexSubstitution regexSubstitution = new RegexSubstitution(regex_1, regex_2);
                returnValue = new java_cup.runtime.Symbol(17, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, regexSubstitution);
            }
            break;

            case 214:
            {
                // Two string tokens, one below the top and at the top, make a RegexValue holding
                // both.
                String regularExpression = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                String stringExpression = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                RegexValue regexValue = new RegexValue(regularExpression, stringExpression);
                returnValue = new java_cup.runtime.Symbol(17, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, regexValue);
            }
            break;

            case 215:
            {
                // Three string tokens, passed in source order.
                String regex_3 = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                String regex_4 = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                String regex_5 = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                RegexSubstitution regexSubstitution2 = new RegexSubstitution(regex_3, regex_4, regex_5);
                returnValue = new java_cup.runtime.Symbol(17, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, regexSubstitution2);
            }
            break;

            case 216:
            {
                // The shared NullValue.INSTANCE is pushed for each null literal.
                final NullValue nullValue = NullValue.INSTANCE;
                returnValue = new java_cup.runtime.Symbol(17, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, nullValue);
            }
            break;

            case 217:
            {
                String dateOperator = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // Dates are parsed at parse time with whatever formats the date parser manager
                // holds. A format added by case 63 earlier in the same source is therefore already
                // in effect.
                DateValue dateValue = parser.environment.getDateParserManager().parseDate(dateOperator);
                TerminalExpression dateExpression;
                // A null DateValue is handled as a parse failure: a message is printed and a
                // string takes the date's place.
                if (dateValue == null) {
                    parser.environment.outputln("Can't parse date " + dateOperator);
                    // The text is kept as a StringExpression between # signs, so the token abc
                    // becomes the string #abc#, and parsing continues.
                    dateExpression = new StringExpression("#" + dateOperator + "#");
                } else {
                    dateExpression = new DateExpression(dateValue);
                }
                returnValue = new java_cup.runtime.Symbol(17, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, dateExpression);
            }
            break;

            case 218:
            case 219:
            case 220:
            case 222:
            {
                // Four single-entry rules pass their value through as code 17.
                Expression expression = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(17, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, expression);
            }
            break;

            case 221:
            {
                // Cast to ConstrainedPattern, the type built by cases 132 and 133, and passed on.
                ConstrainedPattern constrainedPattern3 = (ConstrainedPattern) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(17, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, constrainedPattern3);
            }
            break;

            case 223:
            {
                String symbol = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // parser.currentInterface is set before the interface body is reduced. Case 229
                // adds methods to it and case 224 registers it, so this must reduce first or those
                // rules see null.
                parser.currentInterface = new InterfaceDeclaration(symbol);
                // Both positions come from the right of the name entry, giving a zero-width span
                // at the end of the name. Cases 230, 245 and 249 do the same.
                returnValue = new java_cup.runtime.Symbol(81, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 224:
            {
                // When the entry four below the top carries a value, it becomes this rule's value;
                // otherwise $$ stays null.
                if (((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).value != null) {
                    $$ = ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).value;
                }
                // Interface name five below the top. The span reaches six below, so the
                // declaration covers seven entries.
                String symbol = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 5)).value;
                InterfaceDeclaration declaration = (InterfaceDeclaration) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                // The object built up in parser.currentInterface is registered; the entry value
                // read above is not what gets stored.
                parser.interfaces.add(symbol, parser.currentInterface);
                // Cleared so that the next interface declaration starts from a fresh object made
                // by case 223.
                parser.currentInterface = null;
                returnValue = new java_cup.runtime.Symbol(68, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 6)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 225:
            {
                // Interface body lists reduce to code 70 with a null value. The method rules have
                // already written into parser.currentInterface.
                InterfaceDeclaration declaration = (InterfaceDeclaration) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                returnValue = new java_cup.runtime.Symbol(70, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 226:
            {
                // Two-entry list form; the declaration value read here is not pushed.
                InterfaceDeclaration declaration2 = (InterfaceDeclaration) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                returnValue = new java_cup.runtime.Symbol(70, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 227:
            {
                // Another two-entry list form, also pushing null.
                Object item = ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                returnValue = new java_cup.runtime.Symbol(70, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 228:
            {
                // Single-entry list form, pushing null.
                returnValue = new java_cup.runtime.Symbol(70, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 229:
            {
                // The Definition at the top is the method signature that is added to the current
                // interface.
                Definition functionRawDefinition = (Definition) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // Depends on parser.currentInterface having been set by case 223 and not yet
                // cleared by case 224.
                parser.currentInterface.addMethod(functionRawDefinition);
                returnValue = new java_cup.runtime.Symbol(72, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 230:
            {
                String c_name = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // parser.currentClass is set before the class body reduces. Every member, method
                // and interface-name rule until case 231 clears it writes into this object.
                parser.currentClass = new DefaultUserClass(c_name);
                returnValue = new java_cup.runtime.Symbol(82, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 231:
            {
                // As in case 224, the value of the entry five below the top is carried forward when
                // it has one.
                if (((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 5)).value != null) {
                    $$ = ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 5)).value;
                }
                // Class name six below the top, body at the top. The span reaches seven below, so
                // the declaration covers eight entries.
                String c_name = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 6)).value;
                Object body = ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // The duplicate check looks in the environment's class manager, while the
                // registration below goes to parser.classes.
                if (parser.environment.getClassManager().findClass(c_name) != null) {
                    parser.error("Error: class " + c_name + " is already defined.", null);
                }
                // The object registered is the one built up in parser.currentClass by the member,
                // method and interface-name rules, not the body value read above.
                parser.classes.add(c_name, parser.currentClass);
                // When the class has a linker, it is also declared as a global variable named
                // after the class and holding that ClassInstance. A null linker skips this step.
                ClassInstance linker = parser.currentClass.getLinker();
                if (linker != null) {
                    parser.environment.declareGlobalVariable(c_name, null, linker);
                }
                // Interfaces are resolved last, after every member and interface name has been
                // added, against the environment's interface manager. A failure is reported
                // through parser.error.
                try {
                    parser.currentClass.resolveInterfaces(parser.environment.getInterfaceManager());
                } catch (InterfaceResolutionException ire) {
                    parser.error(ire.toString(), null);
                }
                // Cleared so that the next class starts from a fresh object made by case 230.
                parser.currentClass = null;
                returnValue = new java_cup.runtime.Symbol(73, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 7)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 232:
            {
                // Class body lists reduce to code 74 with a null value. Members were already added
                // to parser.currentClass as each member rule reduced.
                Object item = ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                returnValue = new java_cup.runtime.Symbol(74, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 233:
            case 234:
            {
                Object item = ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                // Cases 233 and 234 share this two-entry list form.
                returnValue = new java_cup.runtime.Symbol(74, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 235:
            {
                // Single-entry body form, also pushing null.
                returnValue = new java_cup.runtime.Symbol(74, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 236:
            {
                PairExpression pairExpressionMember = (PairExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // addBodyMember is used here and addMember in case 237. The two member rules span
                // different entries: this one starts one below the top, the other at the top.
                parser.currentClass.addBodyMember(pairExpressionMember);
                returnValue = new java_cup.runtime.Symbol(75, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 237:
            {
                // A member alone at the top, added through addMember.
                PairExpression pairExpressionMember2 = (PairExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                parser.currentClass.addMember(pairExpressionMember2);
                returnValue = new java_cup.runtime.Symbol(75, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 238:
            {
                Definition raw = (Definition) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression body = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // Methods declared with this rule are passed as a raw definition plus body. Cases
                // 240 to 243 wrap the same pair in a BasicFunctionDefinition keyed by name.
                parser.currentClass.addMethodDeclaration(raw, body);
                returnValue = new java_cup.runtime.Symbol(75, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 239:
            {
                // As case 238, with one more entry between the signature and the body.
                Definition raw = (Definition) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                Expression body = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                parser.currentClass.addMethodDeclaration(raw, body);
                returnValue = new java_cup.runtime.Symbol(75, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 240:
            {
                // Signature two below the top, body at the top. The method is stored under its
                // name as a BasicFunctionDefinition, the same wrapping case 44 uses for global
                // functions; cases 240 to 243 differ only in offsets and span.
                Definition raw = (Definition) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression body = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                parser.currentClass.addMethodDeclaration(raw.getName(), new BasicFunctionDefinition(raw, body));
                returnValue = new java_cup.runtime.Symbol(75, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 241:
            {
                // Signature three below the top, with the span starting four below.
                Definition raw = (Definition) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                Expression body = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                parser.currentClass.addMethodDeclaration(raw.getName(), new BasicFunctionDefinition(raw, body));
                returnValue = new java_cup.runtime.Symbol(75, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 242:
            {
                // Signature two below the top, with the span starting at the signature itself.
                Definition raw = (Definition) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                Expression body = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                parser.currentClass.addMethodDeclaration(raw.getName(), new BasicFunctionDefinition(raw, body));
                returnValue = new java_cup.runtime.Symbol(75, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 243:
            {
                // Signature three below the top, with the span starting at the signature.
                Definition raw = (Definition) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).value;
                Expression body = (Expression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                parser.currentClass.addMethodDeclaration(raw.getName(), new BasicFunctionDefinition(raw, body));
                returnValue = new java_cup.runtime.Symbol(75, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 3)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 244:
            {
                // The signature value at the top is read, but the rule pushes $$. Interface names
                // have already been recorded on the class through cases 246 and 247.
                Object classSignature = ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                returnValue = new java_cup.runtime.Symbol(76, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 245:
            {
                // An empty signature, with a zero-width span at the right of the top entry.
                returnValue = new java_cup.runtime.Symbol(76, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 246:
            {
                String interfaceName2 = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // Each name is recorded on the current class, in reduction order, before case 231
                // resolves the class.
                parser.currentClass.addInterfaceName(interfaceName2);
                returnValue = new java_cup.runtime.Symbol(77, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 247:
            {
                // Single-name form; the list form of case 246 adds each further name.
                String interfaceName = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                parser.currentClass.addInterfaceName(interfaceName);
                returnValue = new java_cup.runtime.Symbol(77, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 248:
            {
                BasicListExpression b = (BasicListExpression) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // The argument list at the top is paired with the fixed name new, so the result is
                // a Definition named new.
                Definition defn = new Definition("new", b);
                returnValue = new java_cup.runtime.Symbol(78, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, defn);
            }
            break;

            case 249:
            {
                String name = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).value;
                // Removes the named rule from the environment's manager as soon as this rule
                // reduces.
                parser.environment.getTransformationRuleManager().removeRule(name);
                returnValue = new java_cup.runtime.Symbol(83, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 250:
            {
                // As in case 224, the value four below the top is kept when present.
                if (((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).value != null) {
                    $$ = ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 4)).value;
                }
                // Rule set name five below the top, rule list one below; the declaration spans
                // seven entries starting six below.
                String ruleName = (String) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 5)).value;
                Object rules = ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                parser.environment.getTransformationRuleManager().removeRule(null);
                returnValue = new java_cup.runtime.Symbol(69, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 6)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 251:
            {
                // Rule lists reduce to code 71 with a null value; cases 251 to 254 differ only in
                // which entries give the span.
                Object item = ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).value;
                returnValue = new java_cup.runtime.Symbol(71, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 2)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 252:
            {
                Object item = ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                returnValue = new java_cup.runtime.Symbol(71, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 253:
            {
                // The entry one below the top is cast to TransformationRule; the top entry only
                // closes it.
                TransformationRule rule = (TransformationRule) ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).value;
                returnValue = new java_cup.runtime.Symbol(71, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 1)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            case 254:
            {
                // Single-entry rule list.
                returnValue = new java_cup.runtime.Symbol(71, ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).left,
                        ((java_cup.runtime.Symbol) xx_stack.elementAt(xx_stack_depth - 0)).right, $$);
            }
            break;

            // Reached for any rule number that has no case, so the switch and the parse tables
            // must list the same rules.
            default:
                throw new Exception("Invalid action number found in internal parse table");
        }
        // Each case reaches this return with a symbol whose code identifies the rule's left-hand
        // side and whose left and right positions give the rule's source span.
        return (returnValue);
    }

}
