package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.NullValue;
import calrira.expr.StringExpression;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * readStdin[]: reads one line from standard input and returns it without its line terminator, or
 * the null value at the end of input.
 */
class ReadDefaultFunction extends ZeroArgFunction {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    /** One reader for all calls, so input buffered by one call is not lost to the next. */
    private static BufferedReader stdin = null;

    ReadDefaultFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression compute(final Environment env) throws ConversionException {
        try {
            final String line;
            // Creating and reading share one lock, so two threads never make separate readers or
            // read from the shared buffer at the same time.
            synchronized (ReadDefaultFunction.class) {
                if (stdin == null)
                    stdin = new BufferedReader(new InputStreamReader(System.in));
                line = stdin.readLine();
            }
            // readLine returns null only at end of input, and that maps to the null value rather
            // than to an empty string.
            if (line == null)
                return NullValue.INSTANCE;
            return new StringExpression(line);
        } catch (final IOException e) {
            throw new ConversionException("readStdin: error reading standard input:\n  " + e, this);
        }
    }
}
