/*
 * Implements the script-level close operation. doMethod casts the receiver to CalriraFileWriter
 * and closes its underlying writer. Any IOException becomes an evaluation error naming the file or
 * a placeholder, and the void value is returned.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.VoidExpression;
import calrira.function.UnaryMethod;

import java.io.IOException;

class CloseMethod extends UnaryMethod {
	private final CalriraFileWriter.FunctionTable TABLE;

	CloseMethod(CalriraFileWriter.FunctionTable table, boolean immutable) throws EvaluationException {
		super(immutable);
		TABLE = table;
	}
	
	protected Expression applyClose(Environment env, CalriraFileWriter writerInst) throws calrira.expr.ExpressionException {
		try {
			// Closing an already closed writer does nothing, so repeated close calls succeed.
			writerInst.closeWriter();
		} catch (IOException e) {
			throw new EvaluationException(
				"Weird error when closing " + ((writerInst.file!=null) ? writerInst.file.toString() : "(opened from Writer)") + "\n:  " + e,
				this);
		}
		return VoidExpression.INSTANCE;
	}

	protected Expression doMethod(Environment env, Object self)
			throws calrira.expr.ExpressionException {
		return applyClose(env, (CalriraFileWriter) self);
	}
}
