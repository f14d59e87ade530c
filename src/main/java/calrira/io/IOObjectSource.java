/*
 * Supplies the constructor behind "new Writer(...)" through the MethodProvider lookup, returning a
 * CalriraFileWriter. Arguments are read by position: a target (a file name string, a wrapped
 * java.io.Writer or a wrapped OutputStream), then an encoding string or undef, then an append
 * flag, then an integer buffer size. Each argument is validated in turn. After each one, the code
 * returns if the count and the target type match a CalriraFileWriter constructor, so any
 * combination left unmatched ends in a ConversionException.
 */
package calrira.io;

import calrira.function.BuiltinFunctions;
import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.CalriraSecurityException;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NullValue;
import calrira.expr.StringValue;
import calrira.expr.Truthable;
import calrira.java.JavaObject;
import calrira.errors.InvalidNumberException;
import calrira.userclass.MethodProvider;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/** This class resolves functions that construct IO classes from Calrira. */
public class IOObjectSource implements MethodProvider {
	
	/**
	 * Single shared instance; the class holds no state of its own.
	 */
	public static final IOObjectSource INSTANCE = new IOObjectSource();

	// Privatize constructor
	private IOObjectSource() {
	}


	public String getName() {
		return "IOObjectSource";
	}


	public calrira.expr.Expression resolveMethod(String className, ArrayExpression args, 
		Environment env) throws ExpressionException {

		// Only the class name "Writer" is handled; any other name yields null.
		if (className.equals("Writer"))
			return constructWriter(args, env);
		else
			return null;
	}

	
	private CalriraFileWriter constructWriter(ArrayExpression args, 
		Environment env) 
		throws ConversionException, EvaluationException, CalriraSecurityException {

        int argcount = args.getArgumentCount();

        // An empty argument list is rejected before any argument is read, so getArgument(0) below
        // always has an index to read.
        if (argcount < 1)
            throw new ConversionException("Constructor for new " + "Writer" + " requires at least one filename argument.", args);

		String filename = null;
		java.io.OutputStream outStream = null;
		java.io.Writer directWriter = null;
        String encoding = null;
        boolean append = false;
        int bufSize = 0;

        try {
            // First argument is the filename, Writer, or OutputStream
            Expression arg1 = args.getArgument(0);
            // At most one of filename, directWriter and outStream is set; a JavaObject wrapping
            // anything else leaves all three null.
            if (arg1 instanceof StringValue) {
                filename = ((StringValue) arg1).getName();
            } else if (arg1 instanceof JavaObject) {

                Object obj1 = ((JavaObject) arg1).getObject();
                if (obj1 instanceof Writer) {
                    directWriter = (Writer) obj1;
                } else if (obj1 instanceof OutputStream) {
                    outStream = (OutputStream) obj1;
                }

            } else {
                throw new ConversionException("Argument 1 for new " + "Writer" + " must be a filename, OutputStream, or Writer.  Argument was " + env.format(arg1), arg1);
            }

            // With a single argument the target alone decides the constructor; when no target was
            // recognised, control falls through to the final ConversionException.
            if (argcount == 1) {
                if (filename != null)
                    return new CalriraFileWriter(filename, env);

                if (directWriter != null)
                    return new CalriraFileWriter(directWriter, env);

                if (outStream != null)
                    return new CalriraFileWriter(outStream, env);

            }

            // For example, new Writer("out.txt", "UTF-8") stops in this block with filename
            // "out.txt" and encoding "UTF-8", while adding true as a third argument continues on
            // to the append block.
            if (argcount >= 2) {
                // Second argument is the encoding
                Expression arg2 = args.getArgument(1);
                // A string names the encoding, undef (NullValue.INSTANCE, compared by identity)
                // keeps encoding null, and anything else is rejected.
                if (arg2 instanceof StringValue) {
                    encoding = ((StringValue) arg2).getName();
                } else if (arg2 == NullValue.INSTANCE) {
                    // do nothing here
                } else {
                    throw new ConversionException("Argument 2 for new " + "Writer" + " must be a string indicating an encoding or undef.  Argument was " + env.format(arg2), arg2);
                }

                if (argcount == 2 && filename != null)
                    return new CalriraFileWriter(filename, encoding, env);

                if (argcount == 2 && outStream != null)
                    return new CalriraFileWriter(outStream, encoding, env);

                // A java.io.Writer takes characters rather than bytes, so neither an encoding nor
                // the later arguments apply to it, and any second argument is rejected.
                if (argcount >= 2 && directWriter != null)
                    throw new ConversionException("When passing a java.io.Writer to new " + "Writer" + ", only one argument is allowed.", arg2);

            }

            if (argcount >= 3) {
                Expression arg3 = args.getArgument(2);
                // Any Truthable is accepted and reduced to its truth value; for example, true
                // gives append = true.
                if (arg3 instanceof Truthable) {
                    append = ((Truthable) arg3).isTrue();
                } else {
                    throw new ConversionException("Argument 3 for new " + "Writer" + " must be a boolean value (true=append).  Argument was " + env.format(arg3), arg3);
                } 

                // For an OutputStream the append flag is checked for type but not passed on; a
                // file name gets filename, encoding and append.
                if (argcount == 3 && outStream != null)
                    return new CalriraFileWriter(outStream, encoding, env);

                if (argcount == 3)
                    return new CalriraFileWriter(filename, encoding, append, env);
            }

            if (argcount >= 4) {
                Expression arg4 = args.getArgument(3);

                try {
                    // BuiltinFunctions.toInt converts the argument, and an InvalidNumberException
                    // is reported as a ConversionException naming argument 4.
                    bufSize = BuiltinFunctions.toInt(arg4);
                } catch (InvalidNumberException e) {
                    throw new ConversionException("Argument 4 for new " + "Writer" + " must be an integer buffer size.  Argument was " + env.format(arg4), arg4);
                }

                // As with three arguments, the stream form takes the encoding and buffer size but
                // not the append flag.
                if (argcount == 4 && outStream != null)
                    return new CalriraFileWriter(outStream, encoding, bufSize, env);

                if (argcount == 4)
                    return new CalriraFileWriter(filename, encoding, append, bufSize, env);
            }

            // Reached with five or more arguments, or when no constructor matched the recognised
            // target.
            throw new ConversionException("Invalid arguments to new " + "Writer" + ": " + env.format(args), args);

        } catch (IOException e) {
            // The CalriraFileWriter constructors can throw IOException while opening, and it is
            // reported as an EvaluationException.
            throw new EvaluationException("Error when opening " + filename +
                " for writing:\n  " + e, args);

        } catch (ArgumentIndexException e) {
            // This should never happen
            env.outputln("IOObjectSource.constructWriter:  Unexpected InvalidChildException:\n  " + e);
            // After the error is printed through env.outputln, null is returned instead of an
            // exception being thrown.
            return null;
        }
    }

}
