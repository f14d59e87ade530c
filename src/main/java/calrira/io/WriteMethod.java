/*
 * Implements the two-operand write and print operations. doMethod casts the receiver to
 * CalriraFileWriter and passes the argument to writeValue without a line break, so this call never
 * flushes. An IOException becomes an evaluation error naming the file or a placeholder, and the
 * void value is returned.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.VoidExpression;
import calrira.function.InstanceFunction;

import java.io.IOException;

class WriteMethod extends InstanceFunction {
	private final CalriraFileWriter.FunctionTable TABLE;

	WriteMethod(CalriraFileWriter.FunctionTable table, boolean immutable) throws EvaluationException {
		super(immutable);
		TABLE = table;
	}

	protected Expression applyWrite(Environment env, CalriraFileWriter writerInst, Expression arg2)
			throws calrira.expr.ExpressionException {
		try {
			writerInst.writeValue(arg2, false, env);
		} catch (IOException e) {
			throw new EvaluationException(
				"Error when writing to " + ((writerInst.file!=null) ? writerInst.file.toString() : "(opened from Writer)") + "\n:  " + e,
				this);
		}

		return VoidExpression.INSTANCE;
	}
	
	protected Expression doMethod(Environment env, Expression self,
			Expression arg2)
			throws calrira.expr.ExpressionException {
		return applyWrite(env, (CalriraFileWriter) self, arg2);
	}
}
