/*
 * Turns Calrira expression trees into source-like text, with one format method per expression
 * kind. Each method reads the node's numbered arguments, formats children through the inherited
 * formatSubExpression or formatExpression, and joins the pieces with keywords and punctuation. The
 * indent level is passed down, usually raised by one for nested bodies, and the inherited indent
 * helper turns it into spacing. Names and string constants pass through escapeString, which
 * returns its input unchanged here so subclasses can supply escaping. An ArgumentIndexException is
 * mostly reported through env.outputln and yields either an error message string or null.
 */
package calrira.format;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.BooleanExpression;
import calrira.expr.BreakExpression;
import calrira.expr.DateExpression2;
import calrira.expr.DereferenceExpression;
import calrira.expr.DictionaryObject;
import calrira.expr.DoLoopExpression;
import calrira.expr.Environment;
import calrira.expr.EnumerableExpression;
import calrira.expr.Expression;
import calrira.expr.ExpressionEnumerator;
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
import calrira.expr.SetExpression;
import calrira.expr.StatementList;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.expr.SubstitutionExpression;
import calrira.expr.SymbolExpression;
import calrira.expr.Truthable;
import calrira.expr.TryExpression;
import calrira.expr.UnitExpression;
import calrira.expr.VoidExpression;
import calrira.expr.WhileExpression;
import calrira.function.BuiltinFunctions;
import calrira.function.FunctionArgument2;
import calrira.function.FunctionCall;
import calrira.function.FunctionDescriptor;
import calrira.userclass.MethodCallExpression;
import calrira.userclass.ObjectDereference;
import calrira.units.UnitMath;
import calrira.units.UnitValue;
import calrira.date.DateValue;
import calrira.text.TextElement;
import calrira.text.TextUtils;

import java.util.Vector;

/** Abstract base formatter that formats Calrira expressions as text. */

public abstract class BasicExpressionFormatter extends AbstractExpressionFormatter {

	//------ Units ---------

	public String formatUnit(UnitExpression u, Environment env, int indent,
							 FormatOptions options) {
		// The numeric part comes from UnitMath.formatValue, using the environment's dimension
		// manager and the options, and it is escaped before anything else is appended.
		UnitValue uv = u.getUnit();
		StringBuffer s = new StringBuffer(escapeString(UnitMath.formatValue(uv,
														env.getDimensionManager(),
														options)));

		// SHOW_DIMENSION_NAME defaults to true, so a dimension name is appended unless the option
		// is explicitly turned off.
		boolean showDimensionName = options.getBooleanOption("SHOW_DIMENSION_NAME",
															 true);

		// Dimensionless values get no suffix. Otherwise the dimension list manager is asked to
		// name the value's dimensions, and a missing name falls back to a fixed placeholder. With
		// the default parentheses, a dimension named length would add " (length)".
		if (showDimensionName && !UnitMath.isDimensionless(uv)) {
			String dimensionName = env.getDimensionListManager().getName(
				uv.getDimensions());
			if (dimensionName != null) {
				s.append(" " + openParen + dimensionName + closeParen);
			} else {
				s.append(" " + openParen + "unknown unit type" + closeParen);
			}
		}

		return new String(s);
	}

	public String formatDate(DateExpression2 d, Environment env, int indent,
							 FormatOptions options) {
		// Formatting is handed entirely to the environment's output date formatter; indent and
		// options play no part.
		DateValue uv = d.getDateValue();
		return env.getOutputDateFormatter().format(uv, null, env);
	}

	//----- Functions ------

	public String formatFunctionCall(FunctionCall f, Environment env,
									 int indent, FormatOptions options) {
		// The escaped function name is followed by square brackets, so a call f with arguments 1
		// and x becomes f[1, x].
		StringBuffer sb = new StringBuffer(escapeString(f.getFunctionName()) +
										   "[");
		int numArgs = f.getArgumentCount();

		// Argument 0 of a FunctionCall is the function name, written above; the call's arguments
		// start at index 1.
		for (int i = 1; i < numArgs; i++) {
			// The separator goes before every argument after the first, so a call whose count is 1
			// (the name alone) prints as f[].
			if (i > 1) {
				sb.append(", ");
			}

			// A bad argument index abandons the whole call: the partial text is dropped and a
			// fixed error string is returned instead.
			try {
				sb.append(formatSubExpression(f.getArgument(i), env, indent,
											  options));
			} catch (calrira.expr.ArgumentIndexException e) {
				env.outputln(
					"Bad child in BasicExpressionFormatter.formatFunctionCall");
				return "Error in BasicExpressionFormatter.formatFunctionCall";
			}
		}

		sb.append("]");
		return new String(sb);

	}

	//----- Literals ------

	public String formatString(StringValue s, Environment env, int indent,
							   FormatOptions options) {
		// The raw string is returned with no escaping and no quotes added.
		return s.getString();
	}

	public String formatEmpty(VoidExpression e, Environment env, int indent,
							  FormatOptions options) {
		// A void expression prints as nothing, so it adds no text inside a surrounding list or
		// statement.
		return "";
	}

	public String formatUndefined(NullValue n, Environment env, int indent,
								  FormatOptions options) {
		return "undef";
	}

	public String formatSymbol(SymbolExpression s, Environment env, int indent,
							   FormatOptions options) {
		/* Undefined symbols are marked as such when that option is on. */
		boolean showUndefinedSymbols = options.getBooleanOption(
			"SHOW_UNDEFINED_SYMBOLS", true);

		// The option defaults to true, so a symbol that env.isSymbolDefined does not know gets a
		// suffix; for example, y becomes "y (undefined symbol)".
		if (showUndefinedSymbols) {
			if (!env.isSymbolDefined(s.getSymbolName())) {
				return escapeString(s.getSymbolName()) + " (undefined symbol)";
			}
		}

		return escapeString(s.getSymbolName());
	}

	public String formatBoolean(Truthable t, Environment env, int indent,
								FormatOptions options) {
		// Matching uses equals against the two BooleanExpression constants; any other Truthable
		// yields a diagnostic string rather than an exception.
		if (t.equals(BooleanExpression.TRUE)) {
			return "true";
		} else if (t.equals(BooleanExpression.FALSE)) {
			return "false";
		} else {
			return "BooleanExpression is not true or false?!";
		}
	}

	/** Given a sub-expression which is evaluated on the fly, format the expression and
	    return the result of its evaluation in a string. */

	public String formatEnumerating(EnumerableExpression e, Environment env,
									int indent, FormatOptions options) {
		Expression thisExpr = null;
		ExpressionEnumerator i = null;
		StringBuffer sb = new StringBuffer("[");

		int numberProcessed = 0;

		// The enumerator is obtained from the environment, so formatting evaluates the expression.
		// The finally block disposes the enumerator whether the loop ends normally or by an
		// ExpressionException.
		try {
			i = e.getEnumeration(env);

			do {
				thisExpr = i.getNext(env);

				// A null from getNext marks the end: continue jumps to the loop test, which then
				// exits, so null never reaches formatSubExpression.
				if (thisExpr == null) {
					continue;
				}

				// numberProcessed counts only non-null items, so commas fall strictly between
				// elements. Three items a, b, c give [a, b, c], and an empty enumeration gives [].
				if (numberProcessed > 0) {
					sb.append(", ");
				}

				numberProcessed++;
				sb.append(this.formatSubExpression(thisExpr, env, indent, options));
			} while (thisExpr != null);
		} catch (ExpressionException ee) {
			// On an evaluation error the partial text is discarded, and a message including the
			// exception text is returned.
			env.outputln(
				"Error in BasicExpressionFormatter.formatEnumerating in evaluation");
			return "Error in BasicExpressionFormatter.formatEnumerating in evaluation " +
			ee;
		} finally {
			if (i != null) {
				i.dispose();
			}
		}

		sb.append("]");
		return new String(sb);

	}

	/** Given a sub-expression which is evaluated on the fly, format the expression and
	    return the result of its evaluation in a string. */

	public String formatEnumeratingIndented(EnumerableExpression e,
											Environment env, int indent,
											FormatOptions options) {
		Expression thisExpr = null;
		ExpressionEnumerator i = null;
		// The output starts on a new line, with the opening bracket indented to the current level.
		StringBuffer sb = new StringBuffer("\n" + indent("[", indent, options));
		int numberProcessed = 0;

		try {
			i = e.getEnumeration(env);

			do {
				thisExpr = i.getNext(env);

				// The closing bracket is written when getNext returns null, which also ends the
				// loop.
				if (thisExpr != null) {
					if (numberProcessed > 0) {
						sb.append(",\n ");
					}

					// The first element follows the bracket directly. Later elements come after a
					// comma and newline and are passed through indent at the current level. Every
					// element is itself formatted one level deeper.
					if (numberProcessed > 0) {
						sb.append(indent(formatSubExpression(thisExpr, env,
															 indent + 1, options),
										 indent, options));
					} else {
						sb.append(formatSubExpression(thisExpr, env, indent + 1,
													  options));
					}

					numberProcessed++;
				} else {
					sb.append("]");
				}
			} while (thisExpr != null);
		} catch (ExpressionException ee) {
			env.outputln(
				"Error in BasicExpressionFormatter.formatEnumeratingIndented in evaluation");
			return "Error in BasicExpressionFormatter.formatEnumeratingIndented in evaluation " +
			ee;
		} finally {
			// Disposal happens on both the normal and the error path, after the enumeration has
			// been consumed.
			if (i != null) {
				i.dispose();
			}
		}

		return new String(sb);
	}

	public String formatList(ArrayExpression l, Environment env, int indent,
							 FormatOptions options) {
		StringBuffer sb = new StringBuffer("[");

		try {
			// Indices run from 0 through getArgumentCount() - 1, so an empty list gives [].
			int lastElement = l.getArgumentCount() - 1;

			for (int i = 0; i <= lastElement; i++) {
				if (i > 0) {
					sb.append(", ");
				}

				sb.append(formatSubExpression(l.getArgument(i), env, indent,
											  options));
			}

			// The closing bracket is appended inside the try, so on ArgumentIndexException the
			// partial text is discarded in favour of the error message.
			sb.append("]");
		} catch (ArgumentIndexException e) {
			env.outputln("Error in BasicExpressionFormatter.formatList");
			return "Error in BasicExpressionFormatter.formatList:\n   " + e;
		}

		return new String(sb);
	}

	//------ Operators and Functions ------

	public String formatOperator(OperatorExpression o, Environment env,
								 int indent, FormatOptions options) {
		// The same symbol string serves as prefix, postfix or infix separator, depending on the
		// argument count and the associativity.
		String symbol = o.getSymbol();
		StringBuffer sb = new StringBuffer();
		int numArgs = o.getArgumentCount();

		// Associativity 1 puts the symbol before a single argument, -1 after it.
		if ((numArgs == 1) && (o.getAssociativity() == 1)) {
			sb.append(symbol);
		}

		for (int i = 0; i < numArgs; i++) {
			// Handle commas, etc.

			if (i > 0) {
				// With several arguments the symbol goes between each pair; for example, + over a,
				// b, c gives a+b+c with no added spaces.
				sb.append(symbol);
			}

			try {
				Expression child = o.getArgument(i);

				// Parentheses go around a child operator expression unless this
				// operator's associativity is -1, and around any child whose
				// precedence is lower than this operator's.
				int childPrecedence = Integer.MIN_VALUE;
				boolean childIsOperator = false;

				if (child instanceof OperatorExpression) {
					childPrecedence = ((OperatorExpression) child).getPrecedence();
					childIsOperator = true;
				}

				// Units always get parentheses.
				if (BuiltinFunctions.isUnit(child)) {
					// Setting 500 forces parentheses only when this operator's precedence is above
					// 500. At or below 500, the child is written bare unless it is itself an
					// operator.
					childPrecedence = 500;
				}

				// A numeric first child always gets parentheses.
				if (i == 0) {
					if (BuiltinFunctions.isNumeric(child)) {
						childPrecedence = 500;
					}
				}

				// Worked case: take a parent with precedence 600 and a child operator with
				// precedence 700. With associativity 1, the first clause alone adds parentheses.
				// With associativity -1, the child gets parentheses only if its precedence is
				// below 600.
				if ((childIsOperator &&
						(!(o.getAssociativity() == -1))) ||
						((childPrecedence != Integer.MIN_VALUE) &&
							(o.getPrecedence() > childPrecedence))) {
					sb.append("(" + formatSubExpression(child, env, indent,
														options) + ")");
				} else {
					sb.append(formatSubExpression(child, env, indent, options));
				}
			} catch (ExpressionException e) {
				// Any failure while reading a child replaces the whole operator text with an error
				// string.
				env.outputln("Error in BasicExpressionFormatter.formatOperator");
				return "Error in BasicExpressionFormatter.formatOperator " + e;
			}
		}

		// With associativity -1, a unary operator places its symbol after the single argument.
		if ((numArgs == 1) && (o.getAssociativity() == -1)) {
			sb.append(symbol);
		}

		return new String(sb);
	}

	//-------- Graphics ---------
	public String formatGraphics(GraphicsExpression g, Environment env, int indent,
								 FormatOptions options) {
		// Graphics are not rendered as text; a fixed message points to the show method instead.
		return "-Graphics Expression: use its .show[] method to display when finished.-";
	}

	//-------- methods ----------


	public String formatMethodCall(MethodCallExpression e, Environment env,
								   int indent, FormatOptions options) {
		try {
			// Argument 0 is the receiver and argument 1 the call itself; each is formatted on its
			// own and the two are joined by a dot.
			return formatSubExpression(e.getArgument(0), env, indent, options) +
			"." +
			formatSubExpression(e.getArgument(1), env, indent, options);
		} catch (calrira.expr.ArgumentIndexException ee) {
			env.outputln("Bad child in BasicExpressionFormatter.formatMethodCall");
			return "Error in BasicExpressionFormatter.formatMethodCall";
		}
	}

	public String formatObjectDereference(ObjectDereference o, Environment env,
										  int indent, FormatOptions options) {
		try {
			// Only argument 0 is formatted as a child. The field name comes from getFieldName and
			// is escaped, giving receiver.field.
			return formatSubExpression(o.getArgument(0), env, indent, options) +
			"." +
			escapeString(o.getFieldName());
		} catch (calrira.expr.ArgumentIndexException ee) {
			env.outputln("Bad child in BasicExpressionFormatter.formatObjectDeref");
			return "Error in BasicExpressionFormatter.formatObjectDeref";
		}
	}


	//--------- Others --------


	public String formatFunctionDefinition(calrira.function.FunctionDefinition e,
										   Environment env, int indent,
										   FormatOptions options) {
		// A null return type is left out entirely. Otherwise it is escaped and followed by a
		// space, giving forms like "int function[a, b]" or "function[a, b]".
		String s = e.getReturnType();
		if (s == null) {
			s = "";
		} else {
			s = escapeString(s) + " ";
		}
		return s + "function[" + formatFunctionParameters(e, env, indent, options) + "]";
	}

	/** This formatting function returns a string representation of a return statement */

	public String formatReturn(ReturnExpression r, Environment env, int indent,
							   FormatOptions options) {

		try {
			// Only argument 0 is written after the keyword. A missing argument returns an error
			// string without reporting anything to the environment.
			return "return " + this.formatSubExpression(r.getArgument(0), env,
														indent, options);
		} catch (calrira.expr.ArgumentIndexException e) {
			return "ReturnExpression:  InvalidChildException:\n  " + e;
		}

	}

	public String formatDereference(DereferenceExpression d, Environment env,
									int indent, FormatOptions options) {
		String result = null;

		try {
			// Argument 0 is the base and argument 1 the index, written as base@(index).
			result = formatSubExpression(d.getArgument(0), env, indent, options) +
			"@(" +
			formatSubExpression(d.getArgument(1), env, indent, options) +
			")";
		} catch (ArgumentIndexException e) {
			result =
			"Unexpected InvalidChildException in BasicExpressionFormatter.formatDereference:\n  " +
			e;
		}

		return result;
	}

	public String formatFormattableObject(FormattableObject f, Environment env,
										  int indent, FormatOptions options) {
		StringBuffer sb = new StringBuffer();

		// INDENT_SIZE defaults to 3 and is applied directly through TextUtils.spaces for the brace
		// line, so indent level 2 puts 6 spaces before the opening brace.
		int indentValue = options.getIntOption("INDENT_SIZE", 3);

		try {
			// Argument 0 is cast to StringValue and becomes the header line, followed by the
			// opening brace on its own line.
			sb.append(escapeStringValue((StringValue) (f.getArgument(0))) + "\n" +
					  TextUtils.spaces(indent * indentValue) + "{\n");

			int lastChild = f.getArgumentCount() - 1;

			// Arguments from 1 onward are field declarations; anything that is not a
			// PairExpression is reported on standard error and skipped.
			for (int i = 1; i <= lastChild; i++) {
				Expression expr = f.getArgument(i);

				if (!(expr instanceof PairExpression)) {
					System.err.println(
						"BasicExpressionFormatter: expected VariableDeclarationExpression.");
					continue;
				}

				PairExpression e = (PairExpression) expr;
				String varName = e.getName();
				// The value shown is not the declaration's own expression but the result of f.eval
				// on the field name, so formatting evaluates each field in the environment. Each
				// field line is indented one level deeper.
				sb.append(indent(escapeString(varName), indent + 1, options) + " = " +
						  formatSubExpression(f.eval(varName, env), env,
											  indent + 1, options) + "\n");
			}
		} catch (ArgumentIndexException e) {
			// Either exception stops the loop but is only reported; the closing brace is still
			// appended, so the partial text stays bracketed.
			env.outputln(
				"BasicExpressionFormatter.formatFormattableObject: Invalid child exception:\n  " +
				e);
		} catch (ExpressionException e2) {
			env.outputln(
				"BasicExpressionFormatter.formatFormattableObject: Evaluation exception:\n  " +
				e2);
		}

		sb.append(indent("}\n", indent, options));

		return new String(sb);
	}

	public String formatSet(SetExpression set, Environment env, int indent,
							FormatOptions options) {
		// Sets use the flat single-line bracket form, while dictionaries use the indented
		// multi-line form.
		return formatEnumerating(set, env, indent, options);
	}

	public String formatDictionary(DictionaryObject d, Environment env,
								   int indent, FormatOptions options) {
		return formatEnumeratingIndented(d, env, indent, options);
	}

	/** Helper function:  Returns the string representation of the parameter. */
	public String formatParameter(FunctionArgument2 p, Environment env,
								  int indent, FormatOptions options) {
		// Index 0 is passed, so an unnamed parameter prints as arg0.
		return formatParameterWithIndex(p, env, indent, options, 0);
	}

	/** Helper function:  Returns the string representation of the parameter.  An unnamed
	    parameter is shown as "arg" followed by the index. */
	public String formatParameterWithIndex(FunctionArgument2 p, Environment env,
										   int indent, FormatOptions options,
										   int index) {
		StringBuffer s = new StringBuffer();

		// An optional description comes first, escaped and followed by a space.
		String um = p.getDescription();

		if (um != null) {
			s.append(escapeString(um) + " ");
		}

		String name = p.getName();

		// Unnamed parameters are numbered from the index passed in; formatFunctionParameters
		// passes i + 1, so the first unnamed parameter prints as arg1.
		if (name == null) {
			s.append("arg" + index);
		} else {
			s.append(escapeString(name));
		}

		// Constraint names from getParameters are rendered by formatIsClause. A non-null body is
		// shown as a default value after "=" with no spaces, as in "n is int=5".
		s.append(formatIsClause(p.getParameters()));

		Expression e = p.getBody();

		if (e != null) {
			s.append("=" + formatSubExpression(e, env, indent, options));
		}

		return new String(s);
	}

	/** Helper function:  Returns the string representation of the function. */
	public String formatFunctionDescriptor(FunctionDescriptor f,
										   Environment env, int indent,
										   FormatOptions options) {
		// The return type and the parameter list both come from the descriptor's body definition,
		// which is dereferenced without a null check, while the name shown is the descriptor's
		// own.
		calrira.function.FunctionDefinition e = f.getBody();
		String s = e.getReturnType();
		if (s == null) {
			s = "";
		} else {
			s = escapeString(s) + " ";
		}

		return s + escapeString(f.getName()) + "[" + formatFunctionParameters(e, env,
		indent, options) + "]";
	}

	/** Helper function:  Returns the string representation of the variable declaration,
	    including the "var" keyword. */
	public String formatVariableDeclaration(PairExpression v, Environment env,
											int indent, FormatOptions options) {
		// The "var" keyword is included; formatVariableDeclarationOpt lets callers drop it.
		return formatVariableDeclarationOpt(v, env, indent, options, true);
	}

	public String formatVariableDeclarationOpt(PairExpression v,
											   Environment env, int indent,
											   FormatOptions options,
											   boolean showVarKeyword) {
		try {
			StringBuffer sb = new StringBuffer();

			if (showVarKeyword) {
				sb.append("var ");
			}

			// The output is the name, then any " is ..." constraint clause, then " = value" only
			// when the declaration has an argument, as in "var x is num = 3" or "var x".
			sb.append(escapeString(v.getName()));
			sb.append(formatIsClause(v.getConstraints()));

			if (v.getArgumentCount() > 0) {
				sb.append(" = " +
						  formatSubExpression(v.getArgument(0), env, indent,
											  options));
			}

			return new String(sb);
		} catch (ArgumentIndexException e) {
			env.outputln(
				"BasicExpressionFormatter.formatVariableDeclaration: Invalid child exception:\n  " +
				e);
		}

		// Reached only after an ArgumentIndexException, so callers receive null in that case.
		return null;
	}

	public String formatIsClause(Vector v) {
		// Vector elements are cast to String. A null or empty vector yields "", one name gives "
		// is a", and several give " is [a, b]".
		if (v == null) {
			return "";
		}

		int i, size = v.size();

		if (size <= 0) {
			return "";
		} else {
			StringBuffer sb = new StringBuffer(" is ");

			if (size > 1) {
				sb.append("[");
			}

			for (i = 0; i < size; i++) {
				if (i > 0) {
					sb.append(", ");
				}

				sb.append(escapeString((String) (v.elementAt(i))));
			}

			if (size > 1) {
				sb.append("]");
			}

			return new String(sb);
		}
	}

	public String formatStatements(StatementList s, Environment env, int indent,
								   FormatOptions options) {
		// Top-level statement lists get no braces and no extra indentation.
		return formatStatementsBlock(s, env, indent, options, false);
	}

	public String formatStatementsBlock(StatementList s, Environment env,
										int indent, FormatOptions options,
										boolean inBlock) {
		int lastChild, i;

		StringBuffer sb = new StringBuffer();

		if (inBlock) {
			// In block form the braces sit at the caller's level and the statements one level
			// deeper.
			sb.append(indent("{\n", indent, options));
		}

		// lastChild holds the argument count, so the loop covers indices 0 through count - 1.
		lastChild = s.getArgumentCount();

		int innerIndent = inBlock ? indent + 1 : indent;
		for (i = 0; i < lastChild; i++) {
			try {
				// Each statement goes through formatExpression and is followed by a newline, so
				// the closing brace starts its own line. A bad index skips only that statement and
				// the loop continues.
				sb.append(formatExpression(s.getArgument(i), env, innerIndent, options));
				sb.append("\n");
			} catch (ArgumentIndexException e) {
				env.outputln(
					"BasicExpressionFormatter.formatStatements: Invalid child exception:\n  " +
					e);
			}
		}
		if (inBlock) {
			sb.append(indent("}", indent, options));
		}

		return new String(sb);

	}


	/** Change the strings used as opening and closing parentheses around the dimension
	    name of a formatted unit. */
	public static void setParens(String open, String close) {
		// These static fields are shared by every formatter instance, so a change affects all
		// later unit formatting.
		openParen = open;
		closeParen = close;
	}


	protected String formatFunctionParameters(calrira.function.FunctionDefinition e,
											  Environment env, int indent,
											  FormatOptions options) {
		StringBuffer sb = new StringBuffer();

		// getArity gives the parameter count. Parameters are separated by ", " with none after the
		// last, and unnamed ones are numbered from 1.
		int numArgs = e.getArity();

		for (int i = 0; i < numArgs; i++) {
			sb.append(formatParameterWithIndex(e.getParameter(i), env, indent, options,
											   i + 1));

			if (i < numArgs - 1) {
				sb.append(", ");
			}
		}

		return new String(sb);
	}

	public String formatNew(NewExpression2 n, Environment env, int indent,
							FormatOptions options) {

		try {
			// Argument 0 is written after "new ", and an optional argument 1 is appended directly
			// with no separator.
			StringBuffer sb = new StringBuffer("new " +
											   this.formatSubExpression(n.getArgument(0), env,
																		indent, options));
			if (n.getArgumentCount() >= 2) {
				sb.append(this.formatSubExpression(n.getArgument(1), env, indent, options));
			}
			return new String(sb);
		} catch (ArgumentIndexException e) {
			env.outputln(
				"BasicExpressionFormatter.formatNew: Invalid child exception:\n  " + e);
		}
		return null;
	}

	public String formatRange(RangeExpression r, Environment env, int indent,
							  FormatOptions options) {
		try {
			// Ranges read "a to b", with " step c" added only when a third argument exists, as in
			// "1 to 10 step 2".
			StringBuffer sb = new StringBuffer(this.formatSubExpression(r.getArgument(0),
																		env,
																		indent,
																		options) +
			" to " +
			this.formatSubExpression(r.getArgument(1), env,
									 indent, options));
			if (r.getArgumentCount() >= 3) {
				sb.append(" step " +
						  this.formatSubExpression(r.getArgument(2), env, indent, options));
			}
			return new String(sb);
		} catch (ArgumentIndexException e) {
			env.outputln(
				"BasicExpressionFormatter.formatRange: Invalid child exception:\n  " + e);
		}
		return null;
	}

	public String formatForLoop(ForLoop w, Environment env, int indent,
								FormatOptions options) {
		try {
			StringBuffer sb = new StringBuffer();

			// A fourth argument, if present, is a StringValue label written as "label:" on its own
			// line, after which the loop header is indented to the current level.
			if (w.getArgumentCount() >= 4) {
				sb.append(escapeStringValue((StringValue) (w.getArgument(3))) +
						  ":\n" +
						  indent("", indent, options));
			}

			// Arguments 0 and 1 are joined by " = " after "for", and argument 2, the body, goes on
			// the following lines through formatBody.
			sb.append("for " + this.formatSubExpression(w.getArgument(0), env, indent,
														options) +
			" = " + this.formatSubExpression(w.getArgument(1), env, indent,
											 options) + "\n" +
			this.formatBody(w.getArgument(2), env, indent, options));
			return new String(sb);
		} catch (ArgumentIndexException e) {
			env.outputln(
				"BasicExpressionFormatter.formatForLoop: Invalid child exception:\n  " +
				e);
		}
		return null;
	}

	public String formatMultiForLoop(MultiForLoop w, Environment env,
									 int indent, FormatOptions options) {
		try {
			StringBuffer sb = new StringBuffer();

			if (w.getArgumentCount() >= 4) {
				sb.append(escapeStringValue((StringValue) (w.getArgument(3))) +
						  ":\n" +
						  indent("", indent, options));
			}

			// Same layout as formatForLoop, differing only in the "multifor" keyword.
			sb.append("multifor " +
					  this.formatSubExpression(w.getArgument(0), env, indent, options) +
					  " = " +
					  this.formatSubExpression(w.getArgument(1), env, indent,
											   options) + "\n" +
					  this.formatBody(w.getArgument(2), env, indent, options));
			return new String(sb);
		} catch (ArgumentIndexException e) {
			env.outputln(
				"BasicExpressionFormatter.formatMultiForLoop: Invalid child exception:\n  " +
				e);
		}
		return null;

	}

	public String formatBody(Expression e, Environment env, int indent,
							 FormatOptions options) {
		String result;
		// A statement list becomes a braced block at the caller's level with its statements one
		// level deeper. Any other body is formatted alone, one level deeper, so both shapes indent
		// their contents the same way.
		if (e instanceof StatementList) {
			result = this.formatStatementsBlock((StatementList) e, env, indent,
												options, true);
		} else {
			result = this.formatExpression(e, env, indent + 1, options);
		}
		return result;
	}

	public String formatWhileLoop(WhileExpression w, Environment env,
								  int indent, FormatOptions options) {
		try {
			StringBuffer sb = new StringBuffer();

			// For while loops the optional label is argument 2, since only the condition and the
			// body come before it.
			if (w.getArgumentCount() >= 3) {
				sb.append(escapeStringValue((StringValue) (w.getArgument(2))) +
						  ":\n" +
						  indent("", indent, options));
			}
			// The condition is formatted with formatExpression, whereas the for loop's header
			// parts use formatSubExpression.
			sb.append("while " +
					  this.formatExpression(w.getArgument(0), env, indent, options) +
					  "\n" +
					  this.formatBody(w.getArgument(1), env, indent, options));
			return new String(sb);
		} catch (ArgumentIndexException e) {
			env.outputln(
				"BasicExpressionFormatter.formatWhileLoop: Invalid child exception:\n  " +
				e);
		}
		return null;
	}

	public String formatDoLoop(DoLoopExpression w, Environment env, int indent,
							   FormatOptions options) {
		try {
			StringBuffer sb = new StringBuffer();

			// The label position matches formatWhileLoop: argument 2, after the body and the
			// condition.
			if (w.getArgumentCount() >= 3) {
				sb.append(escapeStringValue((StringValue) (w.getArgument(2))) +
						  ":\n" +
						  indent("", indent, options));
			}
			// The body, argument 0, is printed first; the trailing condition, argument 1, follows
			// after a newline and is indented.
			sb.append("do\n" +
					  this.formatBody(w.getArgument(0), env, indent, options) +
					  indent("\nwhile " +
							 this.formatSubExpression(w.getArgument(1),
													  env, indent, options),
							 indent, options));
			return new String(sb);
		} catch (ArgumentIndexException e) {
			env.outputln(
				"BasicExpressionFormatter.formatDoLoop: Invalid child exception:\n  " +
				e);
		}
		return null;
	}

	public String formatIf(IfExpression g, Environment env, int indent,
						   FormatOptions options) {

		try {
			StringBuffer sb = new StringBuffer();

			// Statement form prints an if/else layout; expression form prints a parenthesized
			// conditional and reads all three arguments.
			if (g.isStatementForm()) {

				Expression consequent = g.getArgument(1);
				Expression alternative = null;
				// compound starts from isCompound on the consequent. It decides whether " else"
				// follows on the same line or goes on a new, indented line.
				boolean compound = isCompound(consequent);
				if (g.getArgumentCount() >= 3) {
					alternative = g.getArgument(2);
				}
				sb.append("if " +
						  this.formatSubExpression(g.getArgument(0), env, indent, options) +
						  "\n");

				// A nested if that has no else of its own, inside an if that does, is wrapped in
				// explicit braces so the printed else cannot be read as belonging to the inner if.
				// compound is then forced to true.
				if ((alternative != null) && (consequent instanceof IfExpression) &&
						(consequent.getArgumentCount() <= 2)) {
					sb.append(indent("{\n", indent, options));
					sb.append(this.formatBody(consequent, env, indent, options));
					sb.append(indent("\n}", indent, options));
					compound = true;
				} else {
					sb.append(this.formatBody(consequent, env, indent, options));
				}
				if (alternative != null) {
					if (compound) {
						sb.append(" else\n");
					} else {
						sb.append(
							"\n" + indent("else\n", indent, options));
					}
					sb.append(this.formatBody(alternative, env, indent, options));
				}
			} else {
				// For example, condition c with values a and b prints as "( c ? a : b )", with
				// spaces inside the parentheses.
				sb.append("( " +
						  this.formatSubExpression(g.getArgument(0), env, indent, options) +
						  " ? " +
						  this.formatSubExpression(g.getArgument(1), env, indent, options) +
						  " : " +
						  this.formatSubExpression(g.getArgument(2), env, indent, options) +
						  " )");
			}
			return new String(sb);
		} catch (ArgumentIndexException e) {
			env.outputln("BasicExpressionFormatter.formatIf: Invalid child exception:\n  " +
						 e);
		}
		return null;
	}

	/** Format a "break" statement with the label. */
	public String formatBreak(BreakExpression b, Environment env, int indent,
							  FormatOptions options) {
		try {
			// With no arguments the result is plain "break"; otherwise argument 0 must be a
			// StringValue label.
			int numChildren = b.getArgumentCount();

			if (numChildren == 0) {
				return "break";
			} else {
				return "break " + escapeStringValue((StringValue) b.getArgument(0));
			}
		} catch (ArgumentIndexException e) {
			env.outputln(
				"BasicExpressionFormatter.formatBreak: Invalid child exception:\n  " +
				e);
		}
		return null;
	}

	/** Format a "next" statement with a label and expression if present. */

	public String formatNext(NextExpression n, Environment env, int indent,
							 FormatOptions options) {
		try {
			int numChildren = n.getArgumentCount();

			if (numChildren == 0) {
				return "next";
			}

			StringBuffer sb = new StringBuffer();

			// Past the zero check a label is always present. A second argument adds a value after
			// a space, as in "next outer v".
			if (numChildren >= 1) {
				sb.append("next " + escapeStringValue((StringValue) n.getArgument(0)));
			}

			if (numChildren >= 2) {
				sb.append(" " +
						  this.formatSubExpression(n.getArgument(1), env, indent,
												   options));
			}

			return new String(sb);
		} catch (ArgumentIndexException e) {
			env.outputln(
				"BasicExpressionFormatter.formatNext: Invalid child exception:\n  " +
				e);
		}

		return null;
	}

	public String formatTextElement(TextElement t, Environment env, int indent,
									FormatOptions options) {
		// Text elements are returned as their raw text, with no escaping.
		return t.getText();
	}

	public String formatTry(TryExpression t, Environment env, int indent,
							FormatOptions options) {
		try {
			// Argument 0 is the try body and argument 1 the finally body; this layout has no catch
			// section.
			return "try\n" +
				   this.formatBody(t.getArgument(0), env, indent, options) +
				   "\n" + indent("finally\n", indent, options) +
				   this.formatBody(t.getArgument(1), env, indent, options);
		} catch (ArgumentIndexException e) {
			env.outputln(
				"BasicExpressionFormatter.formatTry: Invalid child exception:\n  " +
				e);
		}
		return null;

	}

	/** Formats a regular expression as %r/pattern/flags. */
	public String formatRegexp(RegexpExpression re, Environment env, int indent,
							   FormatOptions options) {
		try {
			StringBuffer sb = new StringBuffer("%r/");

			// The pattern has its slashes escaped so it does not end the literal early. Optional
			// flags in argument 1 go through TextUtils.escape instead.
			sb.append(TextUtils.escapeSlash(((StringValue) (re.getArgument(0))).getString()));

			sb.append("/");

			if (re.getArgumentCount() >= 2) {
				sb.append(
					TextUtils.escape(
						((StringValue) (re.getArgument(1))).getString()));
			}

			return new String(sb);
		} catch (ArgumentIndexException e) {
			env.outputln(
				"BasicExpressionFormatter.formatRegexp: Invalid child exception:\n  " +
				e);
		}
		return null;
	}

	/** Formats a substitution as %s/pattern/replacement/flags. */
	public String formatSubstitution(SubstitutionExpression r,
									 Environment env, int indent,
									 FormatOptions options) {
		try {
			StringBuffer sb = new StringBuffer("%s/");

			// Pattern and replacement are each slash-escaped. Both separating slashes are always
			// written, so a missing replacement still gives %s/pat//.
			sb.append(TextUtils.escapeSlash(((StringValue) (r.getArgument(0))).getString()));

			sb.append("/");

			if (r.getArgumentCount() >= 2) {
				sb.append(
					TextUtils.escapeSlash(((StringValue) (r.getArgument(1))).getString()));
			}

			sb.append("/");

			if (r.getArgumentCount() >= 3) {
				sb.append(
					TextUtils.escape(
						((StringValue) (r.getArgument(2))).getString()));
			}

			return new String(sb);
		} catch (ArgumentIndexException e) {
			env.outputln(
				"BasicExpressionFormatter.formatSubstitution: Invalid child exception:\n  " +
				e);
		}
		return null;
	}

	public String formatOrderedList(OrderedListExpression l, Environment env,
									int indent, FormatOptions options) {
		// Ordered lists use the same flat bracket form as ordinary lists.
		return formatList(l, env, indent, options);
	}

	//--------------------------------------------------------------------------------------------//


	/** Escapes a string or symbol name for output.  Meant to be overridden in derived
	    classes; the default does no escaping.
		@param s the string to be escaped. */
	protected String escapeString(String s) {
		return s;
	}

	/** Like escapeString, but operates on a StringValue.  Returns the same StringValue
	    when escaping leaves the string unchanged. */
	protected StringValue escapeStringConstant(StringValue str) {
		String s = str.getString();
		String r = escapeString(s);
		// This is a reference comparison. An override that returns the same String object means no
		// change, and the original StringValue is reused; an equal but distinct string still
		// produces a new StringExpression.
		if (r == s) {
			return str;
		}
		return new StringExpression(r);
	}

	/** Just like escapeString, but operates on a StringValue */
	protected String escapeStringValue(StringValue str) {
		// The StringValue's text goes through escapeString, so an override changes this output
		// too.
		String s = str.getString();
		return escapeString(s);
	}

	/**
	 * Default parentheses around the dimension name in formatUnit; changed only through setParens.
	 */
	private static String openParen = "(";

	private static String closeParen = ")";

}
