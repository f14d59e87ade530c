/*
 * Implements writeln and println called with only the receiver. It calls writeValue with a null
 * expression and asks for a line break. The output is the text env.format yields for null, then a
 * line separator, then a flush when the writer is unbuffered. An IOException becomes an evaluation
 * error, and the void value is returned.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.VoidExpression;
import calrira.function.UnaryMethod;

import java.io.IOException;

class NewlineMethod extends UnaryMethod {
	private final CalriraFileWriter.FunctionTable TABLE;

	NewlineMethod(CalriraFileWriter.FunctionTable table, boolean immutable) throws EvaluationException {
		super(immutable);
		TABLE = table;
	}

	protected Expression applyNewline(Environment env, CalriraFileWriter writerInst) throws calrira.expr.ExpressionException {
		try {
			writerInst.writeValue(null, true, env);
		} catch (IOException e) {
			throw new EvaluationException(
				"Error when writing to " + ((writerInst.file!=null) ? writerInst.file.toString() : "(opened from Writer)") + "\n:  " + e,
				this);
		}

		return VoidExpression.INSTANCE;
	}

	protected Expression doMethod(Environment env, Object self)
			throws calrira.expr.ExpressionException {
		return applyNewline(env, (CalriraFileWriter) self);
	}
	
}
