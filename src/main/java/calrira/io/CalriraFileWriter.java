/*
 * Wraps a character writer as a script-visible object of type "Writer". Its write, print, writeln,
 * println, close and flush operations are dispatched through one static function table to the
 * method classes of this package. Constructors accept a file name, a File, an OutputStream or an
 * existing Writer, and each wraps the target in a BufferedWriter. Only the File path runs the
 * environment's write check and records the file for error messages. writeValue, closeWriter and
 * flushWriter synchronize on the instance. Closing nulls the writer, so later writes raise an
 * evaluation error.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.TerminalExpression;
import calrira.expr.Accessor;
import calrira.function.ClassInfo;
import calrira.function.FunctionSource;
import calrira.userclass.ObjectValue;
import calrira.userclass.SelfWrapper;
import calrira.rewrite.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

class CalriraFileWriter extends TerminalExpression implements ObjectValue {

	/** The writer in use. */
	private BufferedWriter writer;
	/**
	 * Set only by the File constructor, which the file-name constructors reach. For stream or
	 * Writer targets it stays null, and messages print a placeholder instead.
	 */
	File file = null;
	public static final String TYPE_NAME = "Writer";
	
	private static final int DEFAULT_BUFFER_SIZE = 1024;
	
	/** False if a buffer size of 0 was given; then writeln() flushes after each line. */
	private boolean buffered;
		
	public CalriraFileWriter(String filename, Environment env)
			throws calrira.expr.EvaluationException2, java.io.IOException {
		// Defaults here are the platform encoding (null encoding), overwrite rather than append,
		// and the default buffer size.
		this(new File(filename), null, false, DEFAULT_BUFFER_SIZE, env);
	}
	
	public CalriraFileWriter(String filename, String encoding, Environment env)
			throws calrira.expr.EvaluationException2, java.io.IOException {
		this(new File(filename), encoding, false, DEFAULT_BUFFER_SIZE, env);
	}

	public CalriraFileWriter(String filename, String encoding, boolean append, Environment env)
			throws calrira.expr.EvaluationException2, java.io.IOException {
		this(new File(filename), encoding, append, DEFAULT_BUFFER_SIZE, env);
	}

	public CalriraFileWriter(String filename, String encoding, boolean append, int bufferSize, Environment env)
			throws calrira.expr.EvaluationException2, java.io.IOException {
		this(new File(filename), encoding, append, bufferSize, env);
	}

	public CalriraFileWriter(File file, String encoding, boolean append, int bufferSize, Environment env)
			throws calrira.expr.EvaluationException2, java.io.IOException {
			
		// The check runs before the FileOutputStream is created, so a refused write never creates
		// or truncates the file.
		env.getSecurityHelper().checkWriteFile(file);
		
		this.file = file;
		OutputStreamWriter output;
		// A null encoding selects the platform default charset. An unknown name makes
		// OutputStreamWriter throw UnsupportedEncodingException, which is an IOException.
		if (encoding != null) {
			output =
				new OutputStreamWriter(
					new FileOutputStream(file, append),
					encoding);
		} else {
			output = new OutputStreamWriter(new FileOutputStream(file, append));
		}

		// BufferedWriter rejects sizes of zero or less, so 0 instead means a default-sized buffer
		// plus a flush after each line. A negative size still reaches BufferedWriter and throws
		// IllegalArgumentException.
		if (bufferSize == 0) {
			buffered = false;
			writer = new BufferedWriter(output);
		} else {
			buffered = true;
			writer = new BufferedWriter(output, bufferSize);
		}

	}
	
	public CalriraFileWriter(OutputStream os, Environment env) throws IOException {
		this(os, null, DEFAULT_BUFFER_SIZE, env);
	}
	
	public CalriraFileWriter(OutputStream os, String encoding, Environment env) throws IOException {
		this(os, encoding, DEFAULT_BUFFER_SIZE, env);
	}
	
	/**
	 * No security check is made on this path, and file stays null.
	 */
	public CalriraFileWriter(OutputStream os, String encoding, int bufferSize, Environment env) throws IOException {
		OutputStreamWriter output;
		if (encoding != null) {
			output =
				new OutputStreamWriter(os, encoding);
		} else {
			output = new OutputStreamWriter(os);
		}

		if (bufferSize == 0) {
			buffered = false;
			writer = new BufferedWriter(output);
		} else {
			buffered = true;
			writer = new BufferedWriter(output, bufferSize);
		}

	}
	
	public CalriraFileWriter(Writer wr, Environment env)
			throws calrira.expr.EvaluationException2, java.io.IOException {
		this(wr, DEFAULT_BUFFER_SIZE, env);
	}
	
	public CalriraFileWriter(Writer wr, int bufferSize, Environment env)
			throws calrira.expr.EvaluationException2, java.io.IOException {
		if (bufferSize == 0) {
			buffered = false;
			writer = new BufferedWriter(wr);
		} else {
			buffered = true;
			writer = new BufferedWriter(wr, bufferSize);
		}
	}
	
		/** Close the underlying Writer; closing an already closed writer does nothing. */
	final synchronized void closeWriter()
			throws java.io.IOException {
		if (writer != null)
			writer.close();
		
		// A null writer marks the object as closed. writeValue rejects writes after that, and a
		// second close or a flush does nothing.
		writer = null;
	}

		/** Flush the underlying Writer */
	final synchronized void flushWriter()
			throws java.io.IOException {
		if (writer != null)
			writer.flush();
	}

	public Expression evaluate(Environment env) {
		return this;
	}

	public boolean isConstant() {
		return false;
	}
	
	// --------- ObjectValue interface ------------

	private SelfWrapper wrapper = null;
	
	public Accessor getInstanceFrame(Environment env) {
		// The self wrapper is created on first request and reused after that.
		if (wrapper==null) {
			wrapper = new SelfWrapper(this);
		}
		return wrapper;
	}
	
	public ClassInfo getMethods(Environment env) {
		// Every writer shares the single static table built below.
		return functions;
	}
	
	public boolean isInstanceOf(String className) {
		// Only the exact name "Writer" matches.
		return TYPE_NAME.equals(className);
	}

	public String getOperatorName() {
		return TYPE_NAME;
	}

	final synchronized void writeValue(Expression expr, boolean writeLine, Environment env)
			throws EvaluationException, java.io.IOException {
		
		// The message names the file, or a placeholder when the writer wraps a stream or a Writer.
		if (writer==null)
			throw new EvaluationException(
				"Write to closed file: " + ((file!=null) ? file.toString() : "(opened via Writer)"), expr);

		if (writer != null)
			writer.write(env.format(expr));

		// Only line writes flush in unbuffered mode. With bufferSize 0, write/print output stays
		// in the buffer until the next line write, flush or close.
		if (writeLine) {
			writer.newLine();
			if (!buffered) {
				flushWriter();
			}
		}
	}

	/** 
	 * Returns true only if the other expression is this same writer object.
	 */
	public boolean matches(Expression other, Context context,
				Environment env, boolean undoBindings) {
		return other == this;
	}

	
	
	//-------- Functions on this class ------------------------

	static class FunctionTable extends FunctionSource {
		private FunctionTable() {
			super("CalriraFileWriter");
			try {
				// One method object serves both aliases, so "write" and "print" behave
				// identically.
				WriteMethod writeMethod = new WriteMethod(this, false);
				declareFunction("write", writeMethod);
				declareFunction("print", writeMethod);

				WritelnMethod writelnMethod = new WritelnMethod(this, false);
				declareFunction("writeln", writelnMethod);
				declareFunction("println", writelnMethod);
				
				NewlineMethod newlineMethod = new NewlineMethod(this, false);
				// writeln and println are declared a second time with NewlineMethod, a unary
				// method on the writer alone, next to the two-operand WritelnMethod above.
				declareFunction("writeln", newlineMethod);
				declareFunction("println", newlineMethod);

				declareFunction("close",    new CloseMethod(this, false));
				declareFunction("flush",    new FlushMethod(this, false));
			} catch (EvaluationException e) {
				// declareFunction can throw the checked EvaluationException. It is rethrown
				// unchanged rather than wrapped.
				throw rethrowUnchecked(e);
			}

		}

		// Rethrows a checked exception without declaring it.
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
			// The cast to T is unchecked and erased, so the original exception propagates as-is.
			// The RuntimeException return type only lets the caller write "throw".
			throw (T) thrown;
		}
	}

	/**
	 * Built during class initialization. An exception from the table constructor therefore
	 * surfaces as ExceptionInInitializerError when the class is first used.
	 */
	private static final FunctionTable functions = new FunctionTable();
   
}
