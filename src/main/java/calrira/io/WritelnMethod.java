/*
 * Implements the two-operand writeln and println operations. doMethod casts the receiver to
 * CalriraFileWriter and calls writeValue with a line break. That call also flushes when the writer
 * was created with buffer size 0. An IOException becomes an evaluation error naming the file or a
 * placeholder, and the void value is returned.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.VoidExpression;
import calrira.function.InstanceFunction;

import java.io.IOException;

class WritelnMethod extends InstanceFunction {
	private final CalriraFileWriter.FunctionTable TABLE;

	WritelnMethod(CalriraFileWriter.FunctionTable table, boolean immutable) throws EvaluationException {
		super(immutable);
		TABLE = table;
	}

	protected Expression applyWriteln(Environment env, CalriraFileWriter writerInst, Expression arg2)
			throws calrira.expr.ExpressionException {
		try {
			writerInst.writeValue(arg2, true, env);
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
		return applyWriteln(env, (CalriraFileWriter) self, arg2);
	}
	
}
