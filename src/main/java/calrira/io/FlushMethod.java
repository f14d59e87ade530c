/*
 * Implements the script-level flush operation. doMethod casts the receiver to CalriraFileWriter
 * and pushes buffered text out through flushWriter. An IOException becomes an evaluation error,
 * and the void value is returned.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.VoidExpression;
import calrira.function.UnaryMethod;

import java.io.IOException;

class FlushMethod extends UnaryMethod {
	private final CalriraFileWriter.FunctionTable TABLE;

	FlushMethod(CalriraFileWriter.FunctionTable table, boolean immutable) throws EvaluationException {
		super(immutable);
		TABLE = table;
	}
	
	protected Expression applyFlush(Environment env, CalriraFileWriter writerInst) throws calrira.expr.ExpressionException {
		try {
			// A closed writer has a null writer field, which flushWriter skips, so flushing after
			// close raises no error.
			writerInst.flushWriter();
		} catch (IOException e) {
			throw new EvaluationException(
				"Weird error when closing " + ((writerInst.file!=null) ? writerInst.file.toString() : "(opened from Writer)") + "\n:  " + e,
				this);
		}
		return VoidExpression.INSTANCE;
	}

	protected Expression doMethod(Environment env, Object self)
			throws calrira.expr.ExpressionException {
		return applyFlush(env, (CalriraFileWriter) self);
	}
	
}
